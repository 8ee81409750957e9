/*
 * Holds a single float position and parcels it as one float value.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

class HistoryPositionEntity(
    val dash: Float
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readFloat())

    /**
     * Multiplies by 1000 and truncates toward zero, so 2.5 gives 2500 and 0.0019 gives 1.
     */
    val dashAsMs: Long
        get() = (dash * 1000).toLong()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(dash)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<HistoryPositionEntity> {
        override fun createFromParcel(parcel: Parcel) = HistoryPositionEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HistoryPositionEntity?>(size)
    }
}
