/*
 * Handles HTTP 401 responses for OkHttp by exchanging the stored refresh token for new credentials
 * and retrying the original request with the new access token. Under a lock, it first compares the
 * request's Authorization header with the stored access token. If they differ, it retries with the
 * stored token and skips the refresh endpoint. A successful refresh saves both new tokens through
 * UserManager, and a failed one clears user data. Returning null tells OkHttp to stop and deliver
 * the 401.
 */
package com.garderio.shared.retrofit.authenticator

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.LoginResponseEntity
import com.garderio.data.request.DeviceInfo
import com.garderio.data.request.RefreshTokenRequest
import com.garderio.data.retrofit.RefreshTokenApi
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.ClearUserDataUsecase
import java.net.HttpURLConnection
import javax.inject.Inject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.Route
import timber.log.Timber

class RefreshTokenAuthenticator @Inject constructor(
    private val userManager: UserManager,
    private val deviceInfo: DeviceInfo,
    private val gson: Gson,
    private val refreshTokenApi: RefreshTokenApi,
    private val clearUserDataUsecase: ClearUserDataUsecase
) : Authenticator {

    /**
     * Serializes concurrent 401s on this instance, so the first one refreshes and the later ones
     * see the new stored token and take the retry-with-current-token branch.
     */
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Timber.tag("refresh token").d("error 401 - refreshing token ...")

            val accessToken = userManager.getAccessToken()
            val refreshToken = userManager.getRefreshToken()
            val authToken = response.request.header("Authorization")

            // With no sent header or no stored tokens there is nothing to compare or refresh, so
            // the 401 passes through.
            if (authToken == null || accessToken == null || refreshToken == null) {
                return null
            }

            // Token was already refreshed by another request: retry with the current one
            if (accessToken != authToken) {
                return response.request.newBuilder().header(
                    "Authorization", accessToken
                ).build()
            }

            val requestCall = refreshTokenApi.refreshToken(
                refreshToken, RefreshTokenRequest(
                    accessToken, deviceInfo
                )
            )

            // Blocking call made while still holding the lock.
            val refreshResponse = requestCall.execute()
            if (refreshResponse.isSuccessful && refreshResponse.code() == HttpURLConnection.HTTP_OK) {
                val json = refreshResponse.body()?.string()

                val typeToken = object : TypeToken<BaseApiResponse<LoginResponseEntity>>() {}
                // The new token pair comes from the data field of the BaseApiResponse wrapper.
                val loginData =
                    gson.fromJson<BaseApiResponse<LoginResponseEntity>>(json, typeToken.type).data
                userManager.setLoginCredentials(loginData.accessToken, loginData.refreshToken)

                return response.request.newBuilder().header(
                    "Authorization", loginData.accessToken
                ).build()
            } else {
                Timber.d("error 401 - refreshing token FAILED")
                clearUserDataUsecase.clearUserData()
            }
        }
        // Also reached for non-401 responses and after a failed refresh.
        return null
    }
}
