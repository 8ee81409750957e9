/*
 * Models a subscription; Gson maps its JSON "package" key to product.
 */
package com.garderio.data.entity

import com.google.gson.annotations.SerializedName

class Subscription(
    val id: String,
    val nextBillAt: Long?,
    val startAt:Long,
    val endAt: Long,
    val status: String,
    @SerializedName("package") val product: Product?
)
