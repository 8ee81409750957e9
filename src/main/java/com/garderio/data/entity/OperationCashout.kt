/*
 * Records one cashout operation, with amount and currency kept as strings, and makes it
 * Parcelable. The bank and receiver details are optional strings, while updatedAt is a nullable
 * Long written behind a presence flag. createFromParcel reads the fields in the same order that
 * writeToParcel writes them.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class OperationCashout(
    val id: String,
    val payableType: String,
    val amount: String,
    val currency: String,
    val gencash: String,
    val status: String,
    val bank: String? = null,
    val receiverName: String? = null,
    val receiverAccount: String? = null,
    val updatedAt: Long? = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(payableType)
            writeString(amount)
            writeString(currency)
            writeString(gencash)
            writeString(status)
            writeString(bank)
            writeString(receiverName)
            writeString(receiverAccount)
            // Parcel has no nullable long, so an int flag goes first: 1 followed by the value when
            // present, or 0 alone when null. A value of 0L still counts as present and is read
            // back as 0, not null.
            if (updatedAt != null) {
                writeInt(1)
                writeLong(updatedAt)
            } else {
                writeInt(0)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OperationCashout> = object : Parcelable.Creator<OperationCashout> {
            override fun createFromParcel(source: Parcel): OperationCashout {
                return source.run {
                    // The flag is read first, and the following long is consumed only when the
                    // flag is non-zero; otherwise updatedAt becomes null.
                    OperationCashout(
                        id = readString(),
                        payableType = readString(),
                        amount = readString(),
                        currency = readString(),
                        gencash = readString(),
                        status = readString(),
                        bank = readString(),
                        receiverName = readString(),
                        receiverAccount = readString(),
                        updatedAt = if (readInt() != 0) readLong() else null
                        )
                }

            }

            // Returns an all-null array of the requested size.
            override fun newArray(size: Int): Array<OperationCashout?> {
                return arrayOfNulls(size)
            }
        }
    }
}
