/*
 * Carries a gift category (id, name, icon address and optional gift list) and flattens it into an
 * Android Parcel and back. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them, with a presence flag guarding the nullable list.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class GiftCategoryEntity(
    val id: Int,
    val name: String,
    val iconUrl: String,
    val gifts: List<GiftEntity>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) {
            ArrayList<GiftEntity>().apply {
                for (i in 0 until parcel.readInt())
                    add(GiftEntity.CREATOR.createFromParcel(parcel))
            }
        } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(iconUrl)
        if (gifts != null) {
            parcel.writeInt(1)
            parcel.writeInt(gifts.size)
            for (gift in gifts)
                gift.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GiftCategoryEntity> {
        override fun createFromParcel(parcel: Parcel) = GiftCategoryEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GiftCategoryEntity?>(size)
    }
}
