/*
 * Pairs a show with an optional RTMP entry and implements Parcelable by calling each nested
 * entity's own writeToParcel and CREATOR, so both nested types must read back what they wrote.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class LiveShowEntity(
        val show: ShowEntity,
        val rtmp: RTMPShowEntity? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        show.writeToParcel(parcel, 0)
        // The 1/0 flag written after the show tells createFromParcel whether RTMP data follows.
        if (rtmp != null) {
            parcel.writeInt(1)
            rtmp.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<LiveShowEntity> {
        override fun createFromParcel(parcel: Parcel): LiveShowEntity {
            // The show is read first and with no flag, because writeToParcel always writes it
            // first.
            return LiveShowEntity(
                    show = ShowEntity.CREATOR.createFromParcel(parcel),
                    rtmp = if (parcel.readInt() != 0) RTMPShowEntity.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<LiveShowEntity?> {
            return arrayOfNulls(size)
        }
    }
}
