/*
 * Request pairing optional device details with an optional transaction id.
 */
package com.garderio.data.request

class GenflixSmartfrenRequest {
  var device: DeviceInfo? = null
  var transId: String? = null
}
