/*
 * Pairs a voucher code with a type that defaults to "voucher".
 */
package com.garderio.data.entity

class VoucherRedeem(val code: String, val type: String = "voucher")
