/*
 * Login body with username and password, plus the base device and type.
 */
package com.garderio.data.request

class UsernameLoginRequest : BaseLoginRequest() {
    var username: String? = null
    var password: String? = null
}
