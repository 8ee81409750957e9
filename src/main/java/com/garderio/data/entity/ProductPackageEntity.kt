/*
 * Describes a purchasable package with its price, currency, payment options and optional gift, and
 * flattens it into an Android Parcel and back. writeToParcel and CREATOR.createFromParcel must
 * stay in step. Both walk the fields in the same order, and each nullable nested object or
 * nullable Int is preceded by a 1/0 presence flag. parseTelcoSMSMethods turns the package's telco
 * payment entries into a list of SMSMethodEntity rows that carry this package's name and price.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

import timber.log.Timber

data class ProductPackageEntity(
        val id: String,
        val name: String? = null,
        val duration: String? = "",
        val durationType: String? = "",
        val price: String,
        val currency: String,
        val payments: PaymentMethods? = null,
        val amount: Int? = 0,
        val type: String? = "",
        val gift: GiftEntity? = null // Maybe null
):Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(duration)
        parcel.writeString(durationType)
        parcel.writeString(price)
        parcel.writeString(currency)
        // The flag 1 is followed by the nested object's own fields, or 0 is written alone; the
        // reader checks the flag before it decides whether to read an object at all.
        if (payments != null) {
            parcel.writeInt(1)
            payments.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Example: amount 5 writes 1 then 5, while a null amount writes only 0, so the reader
        // restores null rather than the constructor default of 0.
        if (amount!=null) {
            parcel.writeInt(1)
            parcel.writeInt(amount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(type)
        if (gift != null) {
            parcel.writeInt(1)
            gift.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the field name CREATOR to rebuild instances, and it
     * reads values in exactly the order writeToParcel wrote them.
     */
    companion object CREATOR : Parcelable.Creator<ProductPackageEntity> {
        override fun createFromParcel(parcel: Parcel): ProductPackageEntity {
            // Arguments are evaluated left to right, so each read call takes the next value in
            // write order; the PaymentMethods creator is fetched by reflection from its static
            // CREATOR field.
            return ProductPackageEntity(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) (PaymentMethods::class.java.getField("CREATOR").get(null) as Parcelable.Creator<PaymentMethods>).createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) GiftEntity.CREATOR.createFromParcel(parcel) else null )
        }

        override fun newArray(size: Int): Array<ProductPackageEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Checks the five telco entries in a fixed order and adds one row for each entry whose
     * description is neither null nor empty; it returns an empty list when payments is null or no
     * entry qualifies.
     */
    fun parseTelcoSMSMethods(): MutableList<SMSMethodEntity> {
        val telcoTypes = mutableListOf<SMSMethodEntity>()
        payments?.let { paymentMethods ->

            paymentMethods.telcoIndosat?.let { indosat ->
                if (indosat.description?.isNotEmpty() == true) {
                    telcoTypes.add(SMSMethodEntity(name, price, indosat.description ?: ""))
                }
            }

            paymentMethods.telcoHutch?.let { telcoHutch ->
                if (telcoHutch.description?.isNotEmpty() == true) {
                    telcoTypes.add(SMSMethodEntity(name, price,  telcoHutch.description ?: ""))
                }
            }

            paymentMethods.telcoSmartfren?.let { telcoSmartfren ->
                Timber.i("entity SMS method description ${telcoSmartfren.description}")
                if (telcoSmartfren.description?.isNotEmpty() == true) {
                    telcoTypes.add(SMSMethodEntity(name, price,  telcoSmartfren.description ?: ""))
                }
            }

            paymentMethods.telcoTelkomsel?.let { telcoTelkomsel ->
                if (telcoTelkomsel.description?.isNotEmpty() == true) {
                    telcoTypes.add(SMSMethodEntity(name, price,  telcoTelkomsel.description ?: ""))
                }
            }

            paymentMethods.telcoXL?.let { telcoXL ->
                if (telcoXL.description?.isNotEmpty() == true) {
                    telcoTypes.add(SMSMethodEntity(name, price,  telcoXL.description ?: ""))
                }
            }
        }

        return telcoTypes
    }

}
