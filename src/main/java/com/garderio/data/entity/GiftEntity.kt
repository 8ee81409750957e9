/*
 * Carries a gift with an optional category, package list and icon list, and writes it to and reads
 * it from an Android Parcel. Each nullable field is preceded by a 1 or 0 presence flag, and each
 * list also by its size, so the constructor and writeToParcel must keep the same field order. Two
 * helpers copy the lists into ArrayList<Parcelable> form, turning a null list into an empty one.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class GiftEntity(
    val id: Int,
    val name: String,
    val category: GiftCategoryEntity?,
    val packs: List<ProductPackageEntity>?,
    val icons: List<IconEntity>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() != 0) GiftCategoryEntity.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) {
            ArrayList<ProductPackageEntity>().apply {
                for (i in 0 until parcel.readInt())
                    add(ProductPackageEntity.CREATOR.createFromParcel(parcel))
            }
        } else null,
        if (parcel.readInt() != 0) {
            ArrayList<IconEntity>().apply {
                for (i in 0 until parcel.readInt())
                    add(IconEntity.CREATOR.createFromParcel(parcel))
            }
        } else null
    )

    /**
     * Builds a new list on each call; a null packs field gives an empty list, so callers cannot
     * tell null from empty here.
     */
    fun parsePacksToParcelableArrayList(): ArrayList<Parcelable> {
        val list = arrayListOf<Parcelable>()
        packs?.let { list.addAll(it) }
        return list
    }

    fun parseIconsToParcelableArrayList(): ArrayList<Parcelable> {
        val list = arrayListOf<Parcelable>()
        icons?.let { list.addAll(it) }
        return list
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        if (category != null) {
            parcel.writeInt(1)
            category.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (packs != null) {
            parcel.writeInt(1)
            parcel.writeInt(packs.size)
            for (pack in packs)
                pack.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (icons != null) {
            parcel.writeInt(1)
            parcel.writeInt(icons.size)
            for (icon in icons)
                icon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<GiftEntity> {
        override fun createFromParcel(parcel: Parcel) = GiftEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<GiftEntity>(size)
    }
}
