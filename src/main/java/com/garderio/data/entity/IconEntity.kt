/*
 * Carries an icon's type, pixel width and height, duration and url, and implements Parcelable so
 * an instance can be written into and rebuilt from an Android Parcel.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class IconEntity(
        val type: String,
        val width: Int,
        val height: Int,
        val duration: Double,
        val url: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeDouble(duration)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IconEntity> {
        /**
         * Reads fields in the order writeToParcel wrote them; the two readInt calls become width
         * then height, so reordering either side swaps or corrupts values.
         */
        override fun createFromParcel(parcel: Parcel): IconEntity {
            return IconEntity(
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<IconEntity?> {
            return arrayOfNulls(size)
        }
    }
}
