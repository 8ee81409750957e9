package com.garderio.data.entity

/**
 * The account part of a user: wallet balances, subscriptions and follow counts.
 */
class AccountEntity(
    val id: String,
    val userId: String?,
    val username: String?,
    val name: String?,
    val email: String?,
    val mobile: String?,
    val createdAt: Long?,
    val diamonds: Int,
    val gencash: Int,
    val subscription: String?,
    val subscriptions: List<SubscriptionEntity2>?,
    var followers: Int?,
    var following: Int?
)
