/*
 * Bundles a profile, its relation and an optional latest show, and carries them across a Parcel.
 * profile and relation go through writeParcelable, which records each value's class. latestShow is
 * written inline behind a 1/0 flag, so createFromParcel must read back in the same three steps.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class PublicProfileEntity(
        val profile: ProfileEntity? = null,
        val relation: RelationEntity,
        val latestShow: ShowEntity? = null
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(profile, flags)
        parcel.writeParcelable(relation, flags)
        if (latestShow != null) {
            parcel.writeInt(1)
            latestShow.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PublicProfileEntity> {
        override fun createFromParcel(parcel: Parcel): PublicProfileEntity {
            // Both readParcelable calls resolve the recorded classes through this class's loader;
            // the third argument reads the flag and then, if it is set, the show's inline fields.
            return PublicProfileEntity(
                    parcel.readParcelable(PublicProfileEntity::class.java.classLoader),
                    parcel.readParcelable(PublicProfileEntity::class.java.classLoader),
                    if (parcel.readInt()!=0) ShowEntity.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<PublicProfileEntity?> {
            return arrayOfNulls(size)
        }
    }
}
