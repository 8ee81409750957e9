/*
 * Wraps a Receipt, with defaults marking it as a play deposit.
 */
package com.garderio.data.request

class ReceiptInfo {
  var receipt: Receipt? = null
  var type: String = "play"
  var purpose: String = "deposit"
  var payableType: String = "play"
}
