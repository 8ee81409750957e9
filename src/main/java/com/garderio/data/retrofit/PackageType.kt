/*
 * Lists pack kinds and the lowercase names Gson writes and reads for them.
 */
package com.garderio.data.retrofit

import com.google.gson.annotations.SerializedName

enum class PackageType {
    @SerializedName("diamond") DIAMOND,
    @SerializedName("goods") GIFT,
    @SerializedName("gencash") GENCASH
}
