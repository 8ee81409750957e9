/*
 * Carries a transaction's id, pack id, account id, purpose and status, and implements Parcelable
 * so Android can pass it between components. writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TransactionEntity(val id: Int,
                        @SerializedName("packID") val packID: Int,
                        val accountId: Int,
                        val purpose: String = "",
                        val status: String = "") : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Writes three ints and then two strings. createFromParcel reads them back by position, so
   * reordering either side silently swaps field values.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeInt(packID)
    parcel.writeInt(accountId)
    parcel.writeString(purpose)
    parcel.writeString(status)
  }

  companion object CREATOR : Parcelable.Creator<TransactionEntity> {
    override fun createFromParcel(parcel: Parcel): TransactionEntity {
      return TransactionEntity(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString())
    }

    override fun newArray(size: Int): Array<TransactionEntity?> {
      return arrayOfNulls(size)
    }
  }
}
