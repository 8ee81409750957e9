/*
 * Request body holding the mobile number an OTP is requested for.
 */
package com.garderio.data.request

class OtpRequest(val mobile: String)
