/*
 * Backs a live-show screen by filling LiveData for the show, suggested shows, gift options and the
 * viewer list from network calls, mostly run on networkDispatcher. HTTP failures are parsed into
 * an Event on mutableError. Gifts can be sent only after getListGiftOptions has stored a non-empty
 * list, and a successful send refreshes the user account. Watch progress is reported once a minute
 * through a Handler loop that onResumePlayer starts and onPausePlayer stops. Every report reads
 * showData and carries the session id made in init.
 */
package com.garderio.genflix.viewmodel

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.garderio.data.entity.GiftEntity
import com.garderio.data.entity.HistoryMediaType
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.repository.HistoryRepository
import com.garderio.data.repository.MediaRepository
import com.garderio.data.request.DeviceInfo
import com.garderio.data.request.GiftCommentSendRequest
import com.garderio.data.request.HistoryUpdateEntity
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.retrofit.LoyaltyApi
import com.garderio.data.utils.parseServerError
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.UpdateUserAccountUsecase
import java.util.UUID
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class ShowViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
    internal val updateUserAccountUsecase: UpdateUserAccountUsecase,
    private val historyRepository: HistoryRepository,
    internal val loyaltyApi: LoyaltyApi,
    internal val catalogApi: CatalogApi,
    @Named("DEP_NETWORK_DISPATCHER") internal val networkDispatcher: CoroutineDispatcher,
    internal val gson: Gson,
    private val userManager: UserManager,
    private val deviceInfo: DeviceInfo
) : ShowListViewModel() {
    /**
     * Exposes viewersProfile read-only, and getViewersProfile fills it.
     */
    fun viewersProfile(): LiveData<List<ProfileEntity>> {
        return viewersProfile
    }

    /**
     * Public and mutable: the screen must set it, because doUpdateWatchHistory sends nothing while
     * it is null.
     */
    val showData = MutableLiveData<ShowEntity>()
    private val giftOptions = MutableLiveData<List<GiftEntity>>()
    private val suggestionShow = MutableLiveData<List<ShowEntity>>()
    private val viewersProfile = MutableLiveData<List<ProfileEntity>>()

    fun getGiftOptions(): LiveData<List<GiftEntity>> {
        return giftOptions
    }

    val suggestionsShow: LiveData<List<ShowEntity>>
        get() = suggestionShow

    /**
     * Hands paging to the inherited loadNextPage, with a lambda that fetches perPage shows of
     * categoryId for whatever page number it is given.
     */
    fun loadNextPage(perPage: Int, isRefresh: Boolean = false, categoryId: String? = null) {
        loadNextPage(isRefresh) { page ->
            mediaRepository.getShowList(page, perPage, categoryId)
        }
    }

    /**
     * Always asks for page 1 with 10 "live" shows. An empty result keeps the earlier suggestions,
     * and errors are not caught here.
     */
    fun getSuggestionShow(categoryId: String?) {
        launch {
            val response = withContext(networkDispatcher) {
                catalogApi.getShowList(1, 10, categoryId, "live")
            }.data
            if (response.isNotEmpty()) {
                suggestionShow.value = response
            }
        }
    }
    private val show = MutableLiveData<ShowEntity>()

    fun getShow(): LiveData<ShowEntity> {
        return show
    }

    fun findOneShow(showId: String, viewerId: String?) {
        launch {
            catalogApi.findOneLiveShow(showId, viewerId).data.also {
                show.value = it
            }
        }
    }

    /**
     * Guests never load options. An empty response leaves giftOptions null, which keeps
     * sendGiftComment blocked. Only HttpException is mapped to mutableError.
     */
    fun getListGiftOptions() {
        if (!userManager.isLoggedIn()) return
        viewModelScope.launch {
            try {
                withContext(networkDispatcher) {
                    loyaltyApi.getListGiftOption()
                }.data.let { response ->
                    if (response.isNotEmpty()) {
                        giftOptions.value = response
                    }
                }
            } catch (exception: HttpException) {
                mutableError.value = Event(exception.parseServerError(gson))
            }
        }
    }

    /**
     * Silently returns for guests or while giftOptions is still null. That means
     * getListGiftOptions must have succeeded with at least one option.
     */
    fun sendGiftComment(packId: String, receiverId: String, showId: String) {
        if (!userManager.isLoggedIn()) return
        if (giftOptions.value != null) {
            val request = GiftCommentSendRequest()
            request.packId = packId
            request.receiverId = receiverId
            request.showId = showId
            launch {
                withContext(networkDispatcher) {
                    loyaltyApi.sendGiftBulletComment(request)
                }.let {
                    // A failed Response is wrapped in HttpException so it goes through the same
                    // server-error parsing as thrown errors.
                    if (!it.isSuccessful) mutableError.value =
                        Event(HttpException(it).parseServerError(gson)) else {
                        updateUserAccountUsecase.updateUserAccount()
                    }
                }
            }
        }
    }

    /**
     * Called from init, so a logged-in user's account is refreshed as soon as the ViewModel is
     * built.
     */
    private fun updateUserAccount() {
        if (!userManager.isLoggedIn()) return
        launch {
            updateUserAccountUsecase.updateUserAccount()
        }
    }

    val liveUserAccount: LiveData<UserEntity> = userManager.userAccountLiveData

    /**
     * Recomputed on every read from the account value held at that moment.
     */
    val userEntitlement get() = UserManager.getUserAuth(userManager.userAccountLiveData.value)

    /**
     * checkPoint counts minutes since the last resume, and position holds it in seconds for the
     * report.
     */
    private var checkPoint = 0
    private var position = 0L
    private lateinit var mediaType: HistoryMediaType
    fun onPausePlayer() {
        handler.removeCallbacksAndMessages(null)
    }

    fun onResumePlayer() {
        checkPoint = 0
        onCountCheckpoint()
    }

    private fun doUpdateWatchHistory() {
        val currentAsset = showData.value ?: return
        // For example, on the third run checkPoint is 2, so the reported position is 120.
        position = checkPoint * 60L
        mediaType = HistoryMediaType.show
        if (checkPoint == 0) position = checkPoint.toLong()
        // Progress and error notifications are turned off. Logged-in users go to updateHistory and
        // guests to updateHistoryGuest, with the same fields, a fixed length of 86 and the session
        // id.
        launch(notifyInProgress = false, notifyError = false) {
            if (userManager.isLoggedIn()) historyRepository.updateHistory(HistoryUpdateEntity(mediaType,
                MediaType.show,
                mediaId = currentAsset.id,
                position = position,
                length = 86L, seriesId = null,
                device = deviceInfo,
                sessionId = sessionID))
            else historyRepository.updateHistoryGuest(HistoryUpdateEntity(mediaType,
                MediaType.show,
                mediaId = currentAsset.id,
                length = 86L, seriesId = null,
                position = position,
                device = deviceInfo,
                sessionId = sessionID))
        }
    }

    /**
     * Runs the progress loop. onPausePlayer clears every callback and message on it, which ends
     * the loop.
     */
    private var handler = Handler()
    private var runnable = Runnable {}

    private var sessionID = ""

    /**
     * The first run is posted at once and reports 0. Each run then increments checkPoint and
     * reposts itself 60000 ms later, so the reports read 0, 60, 120 seconds.
     */
    private fun onCountCheckpoint() {
        runnable = object : Runnable {
            override fun run() {
                doUpdateWatchHistory()
                checkPoint++
                handler.postDelayed(this, 1 * 60000L)
            }
        }
        (runnable as Runnable).let { handler.post(it) }
    }

    init {
        updateUserAccount()
        // Made once per ViewModel, so every history report from this instance shares one session
        // id.
        sessionID = UUID.randomUUID().toString()
    }

    /**
     * Asks for up to 9999 viewers in one page. An empty result keeps the previous list.
     */
    fun getViewersProfile(liveShowId: String) {
        launch {
            try {
                val response = withContext(networkDispatcher) {
                    catalogApi.getLiveViewers(liveShowId, 1, 9999)
                }.data
                if (response.isNotEmpty()) {
                    viewersProfile.value = response
                }
            } catch (exception: HttpException) {
                mutableError.value = Event(exception.parseServerError(gson))
            }
        }
    }
}
