/*
 * Backs a show comment screen: it loads a channel's comment feed, loads bullet-message gift
 * categories, and sends a comment as a paid bullet to the current show. showData is set from
 * outside and drives both paths: it picks the comment endpoint and supplies the receiver and show
 * ids. Construction refreshes the account and loads categories, which sendBulletComment later
 * reads for its pack id. Send failures surface through the base class error event.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.garderio.data.entity.CommentResponseEntity
import com.garderio.data.entity.GiftEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.repository.LoyaltyRepository
import com.garderio.data.request.GiftCommentSendRequest
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.retrofit.LoyaltyApi
import com.garderio.data.utils.parseServerError
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.UpdateUserAccountUsecase

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.HttpException

class CommentViewModel @Inject constructor(val userManager: UserManager,
                                           private val catalogApi: CatalogApi,
                                           private val loyaltyRepository: LoyaltyRepository,
                                           private val updateUserAccountUsecase: UpdateUserAccountUsecase,
                                           private val loyaltyApi: LoyaltyApi,
                                           private val gson: Gson,
                                           @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher): BaseViewModel() {
    private val interactiveComment = MutableLiveData<List<CommentResponseEntity>>()
    private val bulletCategory = MutableLiveData<List<GiftEntity>>()

    val userToken: LiveData<String> = userManager.getUserTokenLiveData()

    val showData = MutableLiveData<ShowEntity>()

    fun getInteractiveComment(): LiveData<List<CommentResponseEntity>> = interactiveComment

    /**
     * Reads the account value held at call time, so the result can differ before and after the
     * account refresh started in init.
     */
    fun getUserEntitlement() = UserManager.getUserAuth(userManager.userAccountLiveData.value)

    fun interactiveComment(channelId: String) {
        launch {
            // Without a show, fall back to the channel's interactive comments
            val result = withContext(ioDispatcher) {
                    (if (showData.value == null) catalogApi.getCommentInteractive(channelId) else catalogApi.getLatestShowComment(channelId)).data
            }
            // An empty response keeps the previously shown list instead of clearing it.
            if (result.isNotEmpty()) {
                // The order is flipped before publishing, e.g. a response of [a, b, c] is exposed
                // as [c, b, a].
                interactiveComment.value = result.reversed()
            }
        }
    }

    fun getCategoryBulletMessage() {
        // Logged-out users never load categories, so bulletCategory stays unset for them.
        if (!userManager.isLoggedIn()) return

        launch {
            val result = loyaltyRepository.getBulletMessageCategory().data

            bulletCategory.value = result
        }
    }

    fun sendBulletComment(comment: String) {
        val bulletCategory = bulletCategory.value

        val giftRequest = GiftCommentSendRequest().apply {
            // The pack id comes from the first pack of the first loaded category, so categories
            // must have loaded before a send.
            packId = bulletCategory?.get(0)?.packs?.get(0)?.id.toString()
            receiverId = showData.value?.profile?.accountId
            showId = showData.value?.id
            this.comment = comment
        }

        launch {
            val response = withContext(ioDispatcher) {
                loyaltyApi.sendGiftBulletComment(giftRequest)
            }

            // A successful send emits nothing; only a failed response is parsed into an error
            // event.
            if (!response.isSuccessful) {
                mutableError.value = Event(HttpException(response).parseServerError(gson))
            }
        }
    }

    private fun updateUserAccount() {
        if (!userManager.isLoggedIn()) return

        launch {
            updateUserAccountUsecase.updateUserAccount()
        }
    }

    /**
     * Both calls return early when logged out.
     */
    init {
        updateUserAccount()
        getCategoryBulletMessage()
    }
}
