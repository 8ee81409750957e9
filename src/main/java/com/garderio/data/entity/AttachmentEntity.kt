/*
 * Wraps one file URL so it can be passed as a Parcelable, for example in a Bundle or an Intent;
 * the parcel holds just that string.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

class AttachmentEntity(val fileUrl: String) : Parcelable {
    /**
     * Reads back the string that writeToParcel wrote; a null there throws, because fileUrl is
     * non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fileUrl)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AttachmentEntity> {
        override fun createFromParcel(parcel: Parcel) = AttachmentEntity(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AttachmentEntity?>(size)
    }
}
