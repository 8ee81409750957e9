/*
 * Describes a received gift with a basic or premium category and parcels it, storing the category
 * by its enum constant name.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class GiftReceivedEntity(
    val name: String? = null,
    val category: GiftReceivedType,
    val icon: String? = null,
    val duration: Float? = 0.0F
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        GiftReceivedType.valueOf(parcel.readString()!!),
        parcel.readString(),
        if (parcel.readInt() != 0)
            parcel.readFloat()
        else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(name)
        writeString(category.name)
        writeString(icon)
        if (duration != null) {
            writeInt(1)
            writeFloat(duration)
        } else {
            writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GiftReceivedEntity> {
        override fun createFromParcel(parcel: Parcel) = GiftReceivedEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GiftReceivedEntity?>(size)
    }
}
