/*
 * Holds a user profile and flattens it into a Parcel and back. Fields are written in a fixed
 * order, and createFromParcel reads them back in that same order. The nullable Boolean mutual and
 * the nullable Int gencash each get a 1/0 presence flag, so a null value comes back as null
 * instead of turning into the default false or 0.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class ProfileEntity(
        val id: String? = null,
        var profileRelationId: String? = null,
        val email: String? = null,
        val name: String? = null,
        val bio: String? = null,
        val avatar: String? = null,
        val accountId: String? = null,
        var mutual: Boolean? = false,
        var gencash: Int? = 0,
        val status: String? = null

): Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(profileRelationId)
        parcel.writeString(email)
        parcel.writeString(name)
        parcel.writeString(bio)
        parcel.writeString(avatar)
        parcel.writeString(accountId)
        // true writes 1,1, false writes 1,0 and null writes only 0; the reader turns the second
        // int back into a Boolean with != 0.
        if (mutual != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (mutual!!) 1 else 0) // 0 => false
        } else {
            parcel.writeInt(0)
        }
        if (gencash != null) {
            parcel.writeInt(1)
            parcel.writeInt(gencash ?: 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileEntity> {
        override fun createFromParcel(parcel: Parcel): ProfileEntity {
            // The read order here must mirror writeToParcel exactly, because the Parcel holds no
            // field names and a shifted read would put values in the wrong fields.
            return ProfileEntity(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt()!=0) parcel.readInt()!=0 else null ,
                    if (parcel.readInt() !=0) parcel.readInt() else null,
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProfileEntity?> {
            return arrayOfNulls(size)
        }
    }
}
