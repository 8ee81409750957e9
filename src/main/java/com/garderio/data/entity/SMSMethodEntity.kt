/*
 * Describes an SMS payment pack by name, price and method, and flattens it into a Parcel as three
 * strings in that order.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class SMSMethodEntity(val packName: String? = "",
                           val packPrice: String = "",
                           val packSMSMethod: String = "") : Parcelable {
    /**
     * Reads the strings back in the order writeToParcel wrote them; packName is nullable, so a
     * null written there survives the round trip.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(packName)
        writeString(packPrice)
        writeString(packSMSMethod)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SMSMethodEntity> = object : Parcelable.Creator<SMSMethodEntity> {
            override fun createFromParcel(source: Parcel): SMSMethodEntity = SMSMethodEntity(source)
            override fun newArray(size: Int): Array<SMSMethodEntity?> = arrayOfNulls(size)
        }
    }
}
