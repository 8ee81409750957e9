/*
 * Runs the sign-in, OTP, registration and password-reset calls against UserApi and reports their
 * outcomes through LiveData. Each public method builds its request on the calling thread. Inside
 * launch it runs the API call on networkDispatcher with withContext, then sets a LiveData value
 * with the result. All three login methods write to _logInResult, and an observer attached in init
 * saves the tokens and user in UserManager on every such write. onCleared detaches that observer.
 * Failed OTP, registration and reset responses go to mutableError, while login methods read .data
 * from the response directly.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.garderio.data.entity.LoginResponseEntity
import com.garderio.data.entity.SocialLoginMethod
import com.garderio.data.request.DeviceInfo
import com.garderio.data.request.ForgotPasswordRequest
import com.garderio.data.request.MobileLoginRequest
import com.garderio.data.request.OtpRequest
import com.garderio.data.request.SignUpRequest
import com.garderio.data.request.SocialLoginRequest
import com.garderio.data.request.UsernameLoginRequest
import com.garderio.data.retrofit.UserApi
import com.garderio.data.utils.parseServerError
import com.garderio.genflix.analytics.AnalyticsManager
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.UserManager

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import retrofit2.HttpException

import timber.log.Timber

class AuthenticationViewModel @Inject constructor(
    internal val userApi: UserApi,
    private val userManager: UserManager,
    private val deviceInfo: DeviceInfo,
    @Named("DEP_NETWORK_DISPATCHER") internal val networkDispatcher: CoroutineDispatcher,
    internal val analyticsManager: AnalyticsManager,
    val gson: Gson
) : BaseViewModel() {
    private val _logInResult = MutableLiveData<LoginResponseEntity>()
    private val _getOtpResult = MutableLiveData<Event<Boolean>>()
    private val _registerResult = MutableLiveData<Boolean>()
    private val _forgotPasswordResult = MutableLiveData<Boolean>()

    val logInResult: LiveData<LoginResponseEntity>
        get() = _logInResult
    val otpResult: LiveData<Event<Boolean>>
        get() = _getOtpResult
    val registerResult: LiveData<Boolean>
        get() = _registerResult
    val forgotPasswordResult: LiveData<Boolean>
        get() = _forgotPasswordResult

    /**
     * Saves the access and refresh tokens before storing the user. It runs on each value written
     * to _logInResult, whether or not any screen is observing logInResult.
     */
    private val logInResultObserver: Observer<LoginResponseEntity> =
        Observer { loginResponse ->
            userManager.setLoginCredentials(
                loginResponse.accessToken,
                loginResponse.refreshToken
            )
            userManager.storeUser(loginResponse)
        }

    init {
        // observeForever needs no LifecycleOwner, so this observer stays attached until onCleared
        // removes it.
        _logInResult.observeForever(logInResultObserver)
    }

    fun login(username: String, password: String) {
        val request = UsernameLoginRequest().apply {
            this.username = username
            this.password = password
            // This sets firebaseToken on the injected deviceInfo object itself, so every later
            // request that uses it carries the most recently read FCM token.
            this.device = deviceInfo.apply {
                this.firebaseToken = userManager.getFcmToken()
            }
        }
        launch {
            val loginResponse = withContext(networkDispatcher) {
                userApi.login(request).data
            }
            // The value is set after withContext returns, back in the context launch started on
            // rather than on networkDispatcher.
            _logInResult.value = loginResponse
        }
    }

    fun loginBySocialAccount(token: String, loginMethod: SocialLoginMethod) {
        val request = SocialLoginRequest(token).apply {
            this.type = loginMethod.name
            this.device = deviceInfo.apply {
                this.firebaseToken = userManager.getFcmToken()
            }
        }
        launch {
            val loginResponse = withContext(networkDispatcher) {
                userApi.login(request).data
            }
            _logInResult.value = loginResponse
            // This runs after the LiveData write, so the forever observer has already stored the
            // credentials by the time tracking happens. A null userId is tracked as an empty
            // string.
            analyticsManager.trackCompleteLogInBySocialMedia(loginMethod, loginResponse.account.userId ?: "")
        }
    }

    fun loginByOtp(phoneNumber: String, otp: String) {
        val request = MobileLoginRequest().apply {
            // The phone number goes in the username field of the mobile login request.
            this.username = phoneNumber
            this.otp = otp
            this.device = deviceInfo.apply {
                this.firebaseToken = userManager.getFcmToken()
            }
        }
        launch {
            val loginResponse = withContext(networkDispatcher) {
                userApi.login(request).data
            }
            _logInResult.value = loginResponse
        }
    }

    fun getOtpCode(phoneNumber: String) {
        val request = OtpRequest(phoneNumber)
        launch {
            val otpResponse = withContext(networkDispatcher) {
                userApi.getOtpCode(request)
            }
            // A failed OTP response is turned into an HttpException and parsed with gson, so the
            // error can carry the server's error body.
            if (otpResponse.isSuccessful) {
                _getOtpResult.value = Event(true)
            } else {
                mutableError.value = Event(HttpException(otpResponse).parseServerError(gson))
            }
        }
    }

    fun register(email: String, password: String, name: String) {
        Timber.i("registering $email $name")
        val request = SignUpRequest().apply {
            this.email = email
            this.password = password
            this.name = name
        }
        launch {
            val registrationResponse = withContext(networkDispatcher) {
                userApi.register(request)
            }
            if (registrationResponse.isSuccessful) {
                _registerResult.value = true
            } else {
                // Unlike getOtpCode, this error carries only the HTTP status message and not the
                // response body.
                mutableError.value = Event(Throwable(registrationResponse.message()))
            }
        }
    }

    fun forgotPassword(email: String) {
        launch {
            val forgotPasswordResponse = withContext(networkDispatcher) {
                userApi.forgotPassword(ForgotPasswordRequest(email))
            }
            if (forgotPasswordResponse.isSuccessful) {
                _forgotPasswordResult.value = true
            } else {
                // Only a failure reaches mutableError. A success sets forgotPasswordResult to
                // true, and nothing ever sets it to false.
                mutableError.value = Event(Throwable(forgotPasswordResponse.message()))
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This pairs with the observeForever call in init. Without it, the observer would stay
        // registered after the view model is cleared.
        _logInResult.removeObserver(logInResultObserver)
    }
}
