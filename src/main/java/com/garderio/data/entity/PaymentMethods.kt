/*
 * Maps each payment channel key in the JSON to a MethodDefinition through Gson's SerializedName; a
 * channel missing from the JSON stays null.
 */
package com.garderio.data.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PaymentMethods(
        val play: MethodDefinition?,
        @SerializedName("itune") val iTunes : MethodDefinition?,
        @SerializedName("telco-isat") val telcoIndosat : MethodDefinition?,
        @SerializedName("telco-tsel") val telcoTelkomsel : MethodDefinition?,
        @SerializedName("telco-hutch") val telcoHutch : MethodDefinition?,
        @SerializedName("telco-xl") val telcoXL : MethodDefinition?,
        @SerializedName("telco-smart") val telcoSmartfren : MethodDefinition?
) : Parcelable
