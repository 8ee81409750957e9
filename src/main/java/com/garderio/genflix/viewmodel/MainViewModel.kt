/*
 * Decides whether the app should prompt for login, and saves the device's messaging token when the
 * view model is created. checkShouldShowLogIn tries a telco login for logged-out users, then emits
 * a one-shot Event that the screen reads through shouldShowLogin().
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import com.google.firebase.iid.FirebaseInstanceId
import com.garderio.shared.helper.event.Event
import com.garderio.shared.helper.event.EventLiveData
import com.garderio.shared.manager.AppConfigManager
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.AuthenticationUsecase
import com.garderio.shared.usecase.UpdateUserAccountUsecase
import javax.inject.Inject

class MainViewModel @Inject constructor(
    private val appConfigManager: AppConfigManager,
    val userManager: UserManager,
    private val updateUserAccountUsecase: UpdateUserAccountUsecase,
    private val authUsecase: AuthenticationUsecase
) : BaseViewModel() {

    private val shouldShowLogin = EventLiveData<Boolean>()

    init {
        // The token is stored only when this lookup succeeds.
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->
                val newToken = instanceIdResult.token
                userManager.storeFcmToken(newToken)
            }
    }

    fun shouldShowLogin(): LiveData<Event<Boolean>> {
        return shouldShowLogin
    }

    fun checkShouldShowLogIn() {
        launch {
            val shouldShowLogin = if (!userManager.isLoggedIn()) {
                val loginSuccess = authUsecase.loginTelco()
                // Prompt only when the first-launch flag is still set and the telco login failed.
                val shouldShow = appConfigManager.shouldShowInitLogin && !loginSuccess
                // Clearing the flag after its first read means later calls give false even if the
                // telco login fails again.
                appConfigManager.shouldShowInitLogin = false
                shouldShow
            } else {
                // Logged-in users never get the prompt; their account is refreshed, and the event
                // is emitted after that call returns.
                updateUserAccountUsecase.updateUserAccount()
                false
            }
            this@MainViewModel.shouldShowLogin.value = Event(shouldShowLogin)
        }
    }
}
