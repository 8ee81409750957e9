/*
 * Holds follower and following totals, filled by Gson from the totalFollowers and totalFollowings
 * JSON keys, plus two follow flags, and is Parcelable so it can travel between Android components.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RelationEntity(@SerializedName("totalFollowers") val followers: Int,
                          @SerializedName("totalFollowings") val followings: Int,
                          val isFollower: Boolean = false,
                          var isFollowing: Boolean = false) : Parcelable {

    /**
     * Booleans travel as ints, and any nonzero int reads back as true; the read order must match
     * writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt() != 0,
            source.readInt() != 0
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(followers)
        dest.writeInt(followings)
        dest.writeInt((if (isFollower) 1 else 0))
        dest.writeInt((if (isFollowing) 1 else 0))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelationEntity> = object : Parcelable.Creator<RelationEntity> {
            override fun createFromParcel(source: Parcel): RelationEntity = RelationEntity(source)
            override fun newArray(size: Int): Array<RelationEntity?> = arrayOfNulls(size)
        }
    }
}
