/*
 * Body of a withdrawal request, with purpose preset to withdraw.
 */
package com.garderio.data.request

class CashoutGencashRequest {
  enum class CashoutType(val type: String) {
    transfer("bank-transfer"),
    cash("cash")
  }

  var gencash: Int? = null
  var purpose: String = "withdraw"
  /**
   * Defaults to bank-transfer. Assign CashoutType.cash.type to ask for a cash payout.
   */
  var payableType: String? = CashoutType.transfer.type
  var receiverAccount: String? = null
  var receiverName: String? = null
  var bank: String? = null
}
