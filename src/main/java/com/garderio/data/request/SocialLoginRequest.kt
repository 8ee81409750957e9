/*
 * Login request carrying a token on top of the fields inherited from BaseLoginRequest.
 */
package com.garderio.data.request

class SocialLoginRequest(val token: String) : BaseLoginRequest()
