/*
 * Wraps an optional cashout response; results stays null when absent.
 */
package com.garderio.data.entity

data class ResultCashoutEntity(val results: CashoutResponseEntity? = null)
