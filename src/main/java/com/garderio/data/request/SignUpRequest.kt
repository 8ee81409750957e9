/*
 * Sign-up body of email, password and name; unlike the logins, it carries no device.
 */
package com.garderio.data.request

class SignUpRequest {
    var email: String? = null
    var password: String? = null
    var name: String? = null
}
