/*
 * Holds one live show, with its stream, creator profile, category and timing, and lets it pass
 * between Android components as a Parcelable. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them, or every later field is misread. Each nullable number or
 * boolean goes out as a 1/0 presence flag, followed by the value only when the flag is 1. Two
 * helpers classify the show by matching its type and status strings.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class ShowEntity(
    val id: String,
    var name: String,

    val description: String? = null,
    val viewers: Int? = 0,
    val streamUrl: String,
    var thumbnail: String? = null,
    val showCategory: CategoryLiveShowEntity? = null,
    val status: String? = null,
    val profile: ProfileEntity,
    val startedAt: Long? = null,
    val isFollowing: Boolean? = false,
    var isBroadcasting: Boolean? = false,
    val type: String? = null,
    val finishedAt: Long? = null
) : Parcelable {
    /**
     * True only for the three spellings listed; a null type or another casing such as "gAME" gives
     * false.
     */
    fun isLiveGame() = when (type) {
        "GAME" -> true
        "Game" -> true
        "game" -> true
        else -> false
    }


    /**
     * Matches three casings of the status; a null status or any other text, e.g. "Ended", gives
     * false.
     */
    fun isLive() =
        when (status) {
            "Live" -> true
            "LIVE" -> true
            "live" -> true
            else -> false
        }

    /**
     * Each nullable number reads its presence flag first: the ints 1 then 42 give viewers 42,
     * while a lone 0 gives null. A null id, name or streamUrl in the parcel throws here through
     * !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(ShowEntity::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(ShowEntity::class.java.classLoader),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        if (viewers != null) {
            parcel.writeInt(1)
            parcel.writeInt(viewers)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(streamUrl)
        parcel.writeString(thumbnail)
        parcel.writeParcelable(showCategory, flags)
        parcel.writeString(status)
        parcel.writeParcelable(profile, flags)
        if (startedAt != null) {
            parcel.writeInt(1)
            parcel.writeLong(startedAt)
        } else {
            parcel.writeInt(0)
        }
        if (isFollowing != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isFollowing) 1 else 0)

        } else {
            parcel.writeInt(0)
        }

        if (isBroadcasting != null) {
            parcel.writeInt(1)
            // isBroadcasting is a var, so it is compared to true instead of being smart-cast to
            // Boolean.
            parcel.writeInt(if (isBroadcasting == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(type)
        if (finishedAt != null) {
            parcel.writeInt(1)
            parcel.writeLong(finishedAt)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShowEntity> {
        override fun createFromParcel(parcel: Parcel): ShowEntity {
            return ShowEntity(parcel)
        }

        override fun newArray(size: Int): Array<ShowEntity?> {
            return arrayOfNulls(size)
        }
    }
}
