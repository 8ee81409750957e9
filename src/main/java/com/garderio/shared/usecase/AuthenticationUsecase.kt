/*
 * Logs a user in through one of three telco paths, each run on the injected network dispatcher,
 * and reports whether a login was stored. Each path returns false at once if the user manager
 * already reports a login, then attaches the device info and FCM token to a request and calls the
 * API. A successful response goes to onLoginResponse, which saves the tokens and the user, while a
 * failure the path catches returns false without touching stored credentials.
 */
package com.garderio.shared.usecase

import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.LoginResponseEntity
import com.garderio.data.request.BaseLoginRequest
import com.garderio.data.request.DeviceInfo
import com.garderio.data.request.GenflixSmartfrenRequest
import com.garderio.data.request.IndihomeRequest
import com.garderio.data.request.SmartfrenRequest
import com.garderio.data.retrofit.UserApi
import com.garderio.shared.manager.UserManager
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class AuthenticationUsecase @Inject constructor(
    private val userApi: UserApi,
    private val userManager: UserManager,
    private val deviceInfo: DeviceInfo,
    @Named("DEP_NETWORK_DISPATCHER")
    private val ioDispatcher: CoroutineDispatcher
) {
    suspend fun loginTelco(): Boolean = withContext(ioDispatcher) {
        if (userManager.isLoggedIn()) {
            return@withContext false
        }

        with(BaseLoginRequest()) {
            device = deviceInfo
            device?.firebaseToken = userManager.getFcmToken()

            // Only allow this to wait for 1sec.
            val response = try {
                // A timeout throws TimeoutCancellationException, an Exception subtype, so the
                // catch below turns a reply slower than 1000 ms into false.
                withTimeout(1000L) {
                    userApi.loginTelco(this@with)
                }
            } catch (e: java.lang.Exception) {
                return@withContext false
            }
            onLoginResponse(response)

            return@withContext true
        }
    }

    suspend fun loginIndihome(indiRequest: IndihomeRequest): Boolean = withContext(ioDispatcher) {
        if (userManager.isLoggedIn()) {
            return@withContext false
        }

        with(indiRequest) {
            device = deviceInfo
            device?.firebaseToken = userManager.getFcmToken()
            // Only HttpException is caught here, so other errors thrown by the call, such as I/O
            // failures, reach the caller.
            val response = try {
                userApi.loginIndihome(this)
            } catch (e: retrofit2.HttpException) {
                return@withContext false
            }
            onLoginResponse(response)
        }
        return@withContext true
    }

    /**
     * The f label lets the nested with blocks return straight out of withContext.
     */
    private suspend fun loginSmartfren() = withContext(ioDispatcher) f@{
        if (userManager.isLoggedIn()) {
            return@f false
        }
        // The smartfren label lets the inner block read this request's transID rather than a
        // same-named member of GenflixSmartfrenRequest.
        with(SmartfrenRequest()) smartfren@{
            try {
                // Only allow this to wait for 1sec.
                withTimeout(1000L) {
                    // Both calls share one 1000 ms budget and their results are discarded; only
                    // their finishing without an exception lets the session step run.
                    userApi.run {
                        loginSmartfren(
                            url = smartfrenUrl,
                            productID = productID,
                            cpId = CpId,
                            cpPassword = CpPwd,
                            cpName = CpName,
                            pName = pName,
                            transID = transID,
                            opcoId = opcoId
                        )
                        // A null stagingMSISDN throws here, and the catch below turns it into
                        // false.
                        mockSmartfrenStaging(stagingTransID, stagingMSISDN!!, productID, opcoId)
                    }
                }
            } catch (e: Exception) {
                return@f false
            }
            with(GenflixSmartfrenRequest()) {
                // The session request reuses the transaction ID sent in the first step.
                transId = this@smartfren.transID
                device = deviceInfo
                device?.firebaseToken = userManager.getFcmToken()
                val response = try {
                    userApi.smartfrenSession(this)
                } catch (e: retrofit2.HttpException) {
                    return@f false
                }
                onLoginResponse(response)
            }
        }
        return@f true
    }

    private fun onLoginResponse(response: BaseApiResponse<LoginResponseEntity>) {
        // set user credentials and store the user
        response.data.let { loginResponse ->
            userManager.setLoginCredentials(
                loginResponse.accessToken,
                loginResponse.refreshToken
            )
            userManager.storeUser(loginResponse)
        }
    }
}
