/*
 * Lists the moves of the authentication flow, from the login and registration screens to closing
 * the flow with a result code.
 */
package com.garderio.genflix.navigator

interface AuthenticationNavigator {

    fun openEmailLogin()

    fun openPhoneLogin(isRegisterMode: Boolean)

    fun openOtp(phone: String, isRegisterMode: Boolean)

    fun openForgotPassword()

    fun openRegister()

    fun popBackStack()

    fun closeAuthentication(result: Int)

}
