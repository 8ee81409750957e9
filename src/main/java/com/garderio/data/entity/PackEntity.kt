/*
 * Holds a purchasable pack (type, amount, price, currency) and flattens it into an Android Parcel
 * so it can be passed between components; CREATOR rebuilds it through the Parcel constructor.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class PackEntity(val id: Int,
                  val type : String,
                  val amount : Int,
                  val price: String,
                  val currency: String): Parcelable{
    /**
     * Reads fields in exactly the order writeToParcel writes them (Int, String, Int, String,
     * String); changing the order on only one side would give fields the wrong values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
        parcel.writeInt(amount)
        parcel.writeString(price)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PackEntity> {
        override fun createFromParcel(parcel: Parcel): PackEntity {
            return PackEntity(parcel)
        }

        override fun newArray(size: Int): Array<PackEntity?> {
            return arrayOfNulls(size)
        }
    }
}
