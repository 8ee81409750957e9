/*
 * Keeps the signed-in user's account in step with the server by fetching and storing the account,
 * renewing the login tokens, and uploading profile edits as multipart form data. updateProfile
 * drives the whole flow: it builds the text and image parts, sends the update, then renews the
 * tokens and reloads the account. Every network step in this class that is wrapped in withContext
 * runs on the injected network dispatcher.
 */
package com.garderio.shared.usecase

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garderio.data.entity.BaseApiResponse
import com.garderio.data.entity.LoginResponseEntity
import com.garderio.data.request.DeviceInfo
import com.garderio.data.request.RefreshTokenRequest
import com.garderio.data.retrofit.RefreshTokenApi
import com.garderio.data.retrofit.UserApi
import com.garderio.shared.manager.UserManager
import java.io.File
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class UpdateUserAccountUsecase @Inject constructor(
    private val userApi : UserApi,
    private val userManager: UserManager,
    private val gson : Gson,
    private val refreshTokenApi: RefreshTokenApi,
    private val deviceInfo : DeviceInfo,
    @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher
){

    suspend fun updateUserAccount(){
        return withContext(ioDispatcher){
            // The account data from the response replaces the user held by UserManager.
            userApi.getUserAccount().run {
                userManager.storeUser(this.data)
            }
        }
    }

    private suspend fun refreshUserToken(){
        return withContext(ioDispatcher){
            val accessToken = userManager.getAccessToken()
            val refreshToken = userManager.getRefreshToken()

            // Both stored tokens must be present; a null one throws here and stops the refresh.
            val request = RefreshTokenRequest(accessToken!!, deviceInfo)
            // execute() blocks the calling thread, which is why this runs on the network
            // dispatcher.
            val response = refreshTokenApi.refreshToken(refreshToken!!, request).execute()

            // Only a 200 reply updates the stored credentials; any other status leaves them as
            // they were.
            if (response.isSuccessful && response.code() == 200){

                val responseJson = response.body()?.string()
                // The anonymous subclass keeps the generic type so Gson parses data as
                // LoginResponseEntity.
                val typeToken = object : TypeToken<BaseApiResponse<LoginResponseEntity>>() {}
                val result: BaseApiResponse<LoginResponseEntity> = gson.fromJson(responseJson, typeToken.type)

                result.data.let {
                    userManager.setLoginCredentials(it.accessToken, it.refreshToken)
                }

            }

        }
    }

    suspend fun updateProfile(profileId: String?, name: String?, bio: String?, avatar: File?) : Response<ResponseBody>? {

        // Only a non-null name or bio becomes a part, so fields left out are not sent.
        val hashBody = HashMap<String, RequestBody>()

        name?.let {
            val requestName = it.toRequestBody("text/plain".toMediaTypeOrNull())
            hashBody["name"] = requestName
        }
        bio?.let {
            val bio = it.toRequestBody("text/plain".toMediaTypeOrNull())
            hashBody["bio"] = bio
        }

        // A null id returns null before any network call is made.
        if (profileId == null) return null

        val image : MultipartBody.Part? =
            avatar?.let {
                val reqFile = it.asRequestBody("image/*".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("avatar", it.name, reqFile)
            }

        // refresh the tokens and the stored user after the profile update
        return userApi.updateProfile(profileId, bodyText = hashBody, avatar = image).also {
            // This runs whatever status the update returned, and the tokens are renewed before the
            // account is reloaded.
            refreshUserToken()
            updateUserAccount()
        }
    }

}
