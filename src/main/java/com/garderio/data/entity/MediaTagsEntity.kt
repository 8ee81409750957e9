/*
 * Carries two optional string lists, casts and genres, across Android Parcels. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: casts first, then genres.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class MediaTagsEntity(val casts: List<String>?,
                           val genres: List<String>?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // writeStringList writes a marker for a null list, and createStringArrayList reads
            // that marker back as null, so a null field keeps its null value through a write and
            // read.
            writeStringList(casts)
            writeStringList(genres)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaTagsEntity> = object : Parcelable.Creator<MediaTagsEntity> {
            override fun createFromParcel(source: Parcel): MediaTagsEntity {
                // The arguments are positional, so the first list read becomes casts, matching the
                // write order.
                return MediaTagsEntity(source.createStringArrayList(), source.createStringArrayList())
            }

            override fun newArray(size: Int): Array<MediaTagsEntity?> {
                return arrayOfNulls(size)
            }

        }
    }
}
