/*
 * Purchase receipt fields, all nullable so that a partial receipt can still be built and sent.
 */
package com.garderio.data.request

class Receipt {
  var packageName: String? = null
  var productId: String? = null
  var purchaseTime: Long? = null
  var purchaseState: Int? = null
  var purchaseToken: String? = null
  var autoRenewing: Boolean? = null
  var acknowledged: Boolean? = null
  var orderId: String? = null
}
