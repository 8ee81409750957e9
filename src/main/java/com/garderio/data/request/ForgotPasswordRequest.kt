/*
 * Request body carrying only the email for a password reset.
 */
package com.garderio.data.request

class ForgotPasswordRequest(val email: String)
