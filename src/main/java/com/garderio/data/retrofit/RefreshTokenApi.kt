/*
 * Posts a session refresh request, passing the refresh token as the Authorization header.
 */
package com.garderio.data.retrofit

import com.garderio.data.request.RefreshTokenRequest
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface RefreshTokenApi {
    /**
     * Returns a Call rather than suspending, so it can run through execute on a thread that may
     * block.
     */
    @POST("user/v1.1/sessions/refresh")
    fun refreshToken(@Header("Authorization") refreshToken: String,
                     @Body refreshTokenBody: RefreshTokenRequest)
            : Call<ResponseBody>
}
