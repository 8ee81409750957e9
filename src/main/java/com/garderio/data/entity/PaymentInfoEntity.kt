package com.garderio.data.entity

/**
 * One transaction: a pack bought or spent, or a subscription paid.
 */
class PaymentInfoEntity(
    val id: String,
    val updatedAt: Long,
    val pack: PackEntity?,
    val subscription: Subscription?
)
