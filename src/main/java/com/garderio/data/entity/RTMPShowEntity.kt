/*
 * Carries one RTMP show's ids, stream url, key and playback url plus an optional broadcasting
 * flag, and lets Android pass it between components by writing and reading a Parcel in one fixed
 * field order.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class RTMPShowEntity(val id: String,
                          val profileId: String,
                          val url: String,
                          val key: String,
                          val playbackUrl: String,
                          val isBroadcasting: Boolean? = false) : Parcelable {
    /**
     * Reads the five strings in the order writeToParcel writes them, then the flag: a zero marker
     * gives null, otherwise the next int decides, so 1,1 becomes true and 1,0 false.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            if (source.readInt() != 0) source.readInt() != 0 else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(profileId)
        dest.writeString(url)
        dest.writeString(key)
        dest.writeString(playbackUrl)
        // Nullable flag: a presence marker first, then the value when present
        if (isBroadcasting != null) {
            dest.writeInt(1)
            dest.writeInt(if (isBroadcasting) 1 else 0)
        } else
            dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RTMPShowEntity> = object : Parcelable.Creator<RTMPShowEntity> {
            override fun createFromParcel(source: Parcel): RTMPShowEntity = RTMPShowEntity(source)
            override fun newArray(size: Int): Array<RTMPShowEntity?> = arrayOfNulls(size)
        }
    }
}
