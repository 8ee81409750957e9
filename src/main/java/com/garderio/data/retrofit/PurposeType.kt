/*
 * Lists transaction purposes with their Gson names.
 */
package com.garderio.data.retrofit

import com.google.gson.annotations.SerializedName

enum class PurposeType {
    @SerializedName("deposit") DIAMOND,
    @SerializedName("transfer") GIFT,
    /**
     * Shares deposit with DIAMOND, so the JSON value alone cannot tell these two apart.
     */
    @SerializedName("deposit") PURCHASE_DIAMOND_HISTORY,
    @SerializedName("withdraw") CASHOUT_GENCASH_HISTORY
}
