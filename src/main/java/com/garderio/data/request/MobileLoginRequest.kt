/*
 * Login body with username and otp, plus the base device and type.
 */
package com.garderio.data.request

class MobileLoginRequest : BaseLoginRequest() {
    var username: String? = null
    var otp: String? = null
}
