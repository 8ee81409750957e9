/*
 * Describes one step of a live game guide, with two optional Int values and four optional strings,
 * and implements Parcelable. writeToParcel and createFromParcel must walk the fields in the same
 * order, using a flag before each optional Int so the reader knows whether a value follows.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class LiveGameStepInfoEntity(
        var image: Int? = null,
        var title: String? = null,
        var description: String? = null,
        var iconDesc: Int? = null,
        var textIcon: String? = null,
        var descAfterIcon: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel has no nullable int, so a 1/0 flag comes first: image = null writes just 0,
        // while image = 5 writes 1 then 5.
        if (image != null) {
            parcel.writeInt(1)
            parcel.writeInt(image!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(description)
        if (iconDesc != null) {
            parcel.writeInt(1)
            parcel.writeInt(iconDesc!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(textIcon)
        parcel.writeString(descAfterIcon)
    }

    companion object CREATOR : Parcelable.Creator<LiveGameStepInfoEntity> {
        /**
         * Each flag is read before its value; a 0 flag yields null and reads no value, which keeps
         * the following strings aligned.
         */
        override fun createFromParcel(parcel: Parcel): LiveGameStepInfoEntity {
            return LiveGameStepInfoEntity(
                    image = if (parcel.readInt() != 0) parcel.readInt() else null,
                    title = parcel.readString(),
                    description = parcel.readString(),
                    iconDesc = if (parcel.readInt() != 0) parcel.readInt() else null,
                    textIcon = parcel.readString(),
                    descAfterIcon = parcel.readString())
        }

        override fun newArray(size: Int): Array<LiveGameStepInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
