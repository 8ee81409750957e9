/*
 * Backs the profile screen. All public actions except getUserEntitlement start a coroutine through
 * the base class's launch, call the user API or a use case, and report back through LiveData
 * fields the UI observes. Password change, profile update and both follower-count fetches share
 * updateResult. Failures are wrapped in an Event and pushed to mutableError; some are parsed with
 * the injected Gson, others carry only the response message. Account and token data are read from
 * UserManager rather than held here, and several calls return early when no user is logged in.
 */
package com.garderio.genflix.viewmodel

import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.garderio.data.entity.CSWhatsapp
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.retrofit.UserApi
import com.garderio.data.utils.parseServerError
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.ClearUserDataUsecase
import com.garderio.shared.usecase.UpdateUserAccountUsecase
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ProfileViewModel @Inject constructor(
    private val clearUserDataUsecase: ClearUserDataUsecase,
    private val updateUserAccountUsecase: UpdateUserAccountUsecase,
    private val userManager: UserManager,
    @Named("DEP_NETWORK_DISPATCHER")private val ioDispatcher: CoroutineDispatcher,
    private val userApi: UserApi,
    val gson: Gson
) : BaseViewModel() {

    /**
     * Starts false and becomes true only after a successful logout; a failed logout leaves it
     * unchanged.
     */
    private val _logOutResult: MutableLiveData<Boolean> = MutableLiveData(false)
    val logOutResult: LiveData<Boolean> get() = _logOutResult
    val liveUpdateText: MutableLiveData<String> = MutableLiveData()
    val liveUpdateId: MutableLiveData<TextView> = MutableLiveData()
    val liveAvatarFile: MutableLiveData<File> = MutableLiveData()

    val liveUserAccount: LiveData<UserEntity> = userManager.userAccountLiveData
    /**
     * Shared by changePassword, updateProfile and both follower-count fetches, so whichever call
     * finishes last decides its value.
     */
    val updateResult: MutableLiveData<Boolean> = MutableLiveData(false)
    val liveUserToken: LiveData<String?> = userManager.userTokenLiveData
    private val _csWhatsapp: MutableLiveData<CSWhatsapp> = MutableLiveData()
    val csWhatsapp: LiveData<CSWhatsapp> get() = _csWhatsapp

    private val _followers = MutableLiveData<Int>()
    val followers: LiveData<Int> get() = _followers
    private val _following = MutableLiveData<Int>()
    val following: LiveData<Int> get() = _following

    fun changePassword(currentPassword: String, password: String, confirmPassword: String) {

        val params = hashMapOf<String, String>()
        params["currentPassword"] = currentPassword
        params["password"] = password
        params["confirmPassword"] = confirmPassword

        launch {
            // Only the network call runs on the injected dispatcher; the assignments after it run
            // back in the context launch uses.
            val response = withContext(ioDispatcher) { userApi.updatePassword(params) }
            if (response.isSuccessful) {
                updateResult.value = true
            } else {
                updateResult.value = false
                mutableError.value = Event(HttpException(response).parseServerError(gson))
            }
        }
    }

    /**
     * Synchronous: takes the cached account, which may still be null, and lets UserManager decide
     * the access right for this media.
     */
    fun getUserEntitlement(mediaEntity: MediaEntity): UserManager.UserEntitlementResponse {
        val userAccount = userManager.userAccountLiveData.value
        return UserManager.getUserAccessRight(userAccount, mediaEntity)
    }

    fun logOut() {

        launch() {
            val response = withContext(ioDispatcher) { userApi.logout() }

            if (response.isSuccessful) {
                // Local user data is cleared only after the server confirms logout, so a failed
                // request keeps the session intact.
                clearUserDataUsecase.clearUserData()
                _logOutResult.value = true
            }  else {
                mutableError.value = Event(Exception(response.message()))
            }
        }
    }

    /**
     * Refreshes the stored account through the use case, and does nothing when logged out.
     */
    private fun updateUserAccount() {
        if (!userManager.isLoggedIn) return

        launch {
            updateUserAccountUsecase.updateUserAccount()

        }
    }

    fun updateProfile(name: String?, bio: String?) {
        if (!userManager.isLoggedIn) return

        // A null name falls back to the current profile name: updateProfile(null, "hi") keeps the
        // stored name and sends "hi". The bio is passed as given, even when null.
        val userName = name?:liveUserAccount.value?.profile?.name

        launch {
            val response = updateUserAccountUsecase.updateProfile(
                liveUserAccount.value?.profile?.id
                , userName
                , bio
                , liveAvatarFile.value
            )

            // A null response from the use case is ignored, so neither updateResult nor the error
            // is set.
            response?.run {
                if (response.isSuccessful)
                    updateResult.value = true
                else {
                    updateResult.value = false
                    mutableError.value = Event(HttpException(response).parseServerError(gson))
                }
            }
        }
    }

    fun getWhatsappNumber() {
        launch {
            // Runs without the IO dispatcher; postValue allows the write from any thread.
            _csWhatsapp.postValue(userApi.getForgetPasswordWhatsapp().data)
        }
    }

    fun getFollowersList() {
        if (!userManager.isLoggedIn) return

        launch {
            val response = withContext(ioDispatcher) { userApi.getFollowerList() }

            if (response.isSuccessful) {
                updateResult.value = true
                // Reads meta.total from the JSON body: {"meta":{"total":12}} gives 12, while a
                // missing body, meta or total gives null.
                val total = response.body()?.getAsJsonObject("meta")?.get("total")?.asInt
                // Writes the count into the cached account object in place, which does not notify
                // observers of liveUserAccount.
                liveUserAccount.value?.account?.followers = total
                _followers.postValue(total)
            } else {
                updateResult.value = false
                mutableError.value = Event(Exception(response.message()))
            }
        }


    }

    fun getFollowingList() {
        if (!userManager.isLoggedIn) return

        launch {
            val response = withContext(ioDispatcher) { userApi.getFollowingList() }

            if (response.isSuccessful) {
                updateResult.value = true
                // Parsed the same way as the follower total and stored both on the cached account
                // and in following.
                val total = response.body()?.getAsJsonObject("meta")?.get("total")?.asInt
                liveUserAccount.value?.account?.following = total
                _following.postValue(total)
            } else {
                updateResult.value = false
                mutableError.value = Event(Exception(response.message()))
            }
        }


    }

}
