/*
 * Mutable request body holding optional ids, a start time and device details.
 */
package com.garderio.data.request

class IndihomeRequest {
  var norderiaId: String? = null
  var startAt: Long? = null

  var device: DeviceInfo? = null

  var businessId: String? = null
  var productId: String? = null
}
