/*
 * Holds one cashout record; timestamps default to zero and operation to null when absent.
 */
package com.garderio.data.entity

import com.garderio.data.retrofit.PurposeType

data class CashoutResponseEntity(
    val id: String,
    val packId: Int,
    val accountId: String,
    val purpose: PurposeType,
    val status: String,
    val createdAt: Long? = 0,
    val updatedAt: Long? = 0,
    val operation: OperationCashout? = null
)
