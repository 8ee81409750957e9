/*
 * Pairs the current access token with device details for a token refresh.
 */
package com.garderio.data.request

class RefreshTokenRequest(val accessToken: String,
                          val device: DeviceInfo)
