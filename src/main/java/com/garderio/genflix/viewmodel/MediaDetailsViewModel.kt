package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.data.entity.UserEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.model.Result
import com.garderio.data.retrofit.UserApi
import com.garderio.shared.helper.event.Event
import com.garderio.shared.helper.event.EventLiveData
import com.garderio.shared.manager.UserManager
import com.garderio.shared.manager.UserManager.UserEntitlementResponse
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class MediaDetailsViewModel(
    protected val userManager: UserManager,
    protected val userApi: UserApi
) : MediaListViewModel() {

    /******  Main Media Data  ******/
    protected val mediaDetails = MediatorLiveData<Result<MediaEntity>>()
    private var mediaDetailsSource: LiveData<Result<MediaEntity>>? = null
    val mediaDetailsData: LiveData<Result<MediaEntity>>
        get() = mediaDetails

    /******  Main Media Watch Now Info  ******/
    /**
     * This Livedata tracks whether (or not) user is entitled to see this media page
     * Whether getVideoAccess Api has returned valid response for play url,
     * && whether user has access to the media (subscription check)
     */
    protected val userEntitlement = MediatorLiveData<Boolean>()
    val userEntitlementData: LiveData<Boolean>
        get() = userEntitlement

    /******  Related Movies Data  ******/
    protected val relatedMedias = MutableLiveData<Pair<List<MediaEntity>, Int>>()
    val relatedMediasData: LiveData<Pair<List<MediaEntity>, Int>>
        get() = relatedMedias

    /******  Watch Now Info  ******/
    /**
     * Media resume Info that will be displayed at media details page
     * This LiveData tracks hold object (Media + History) if it exists.
     */
    protected val watchNowMediaInfo = EventLiveData<Pair<MediaEntity, HistoryEntity?>>()
    val watchNowMedia: LiveData<Event<Pair<MediaEntity, HistoryEntity?>>>
        get() = watchNowMediaInfo

    /******  User Account  ******/
    private val userAccountLiveData: LiveData<UserEntity> = userManager.getUserAccountLiveData()
    val userAccount: LiveData<UserEntity>
        get() = userAccountLiveData

    /******  videoAccess Data  ******/
    /**
     * Data of videoAccess for each media
     * It will be used to store and hold getVideoAccess API response
     */
    protected val videoAccessEntityLiveData = MutableLiveData<VideoAccessEntity>()

    /**
     * Update entitlement data when media details, user account, video access & viewmodel's error arguments update
     */
    private val userEntitlementObserver = Observer<Any> {
        // Any source may trigger this, so the payload is only logged and the state is re-read from
        // the LiveData values.
        Timber.i("user entitlement param $it")
        // While details are loading, entitlement is left unchanged so it does not flip to false
        // before the media arrives.
        mediaDetails.value?.let {
            if (it is Result.Loading) {
                return@Observer
            }
        }

        // Order matters: free content grants access even to an unauthorized user, and the user
        // check comes before the video access response is consulted.
        val entitlement: Boolean
        if (checkWhetherContentIsFreeContent()) {
            entitlement = true
        } else if (checkWhetherUserIsUnauthorized()) {
            entitlement = false
        } else if (videoAccessEntityLiveData.value == null) {
            // Without a video access response the result is false whatever the error code is.
            checkWhetherErrorIsNotSubscribed()
            entitlement = false
        } else {
            // getVideoAccess response has been given
            entitlement = true
        }
        // postValue delivers on the main thread later, so of several quick recomputations only the
        // last value may reach observers.
        userEntitlement.postValue(entitlement)
    }

    /**
     * The same observer is attached to all four sources, so a change in any of them recomputes
     * entitlement.
     */
    init {
        /** Update user entitlement
         * Check the following sources for new data:
         * 1. User account LiveData
         * 2. Media Entity response from loadMediaDetails()
         * 3. Error response from viewModel's error ()
         * 4. Video access data
         */
        userEntitlement.addSource(
            userAccountLiveData,
            userEntitlementObserver
        )
        userEntitlement.addSource(
            mediaDetails,
            userEntitlementObserver
        )

        // A failed related-media load also sets this error and so also re-runs the entitlement
        // check.
        userEntitlement.addSource(this.error, userEntitlementObserver)

        userEntitlement.addSource(
            videoAccessEntityLiveData,
            userEntitlementObserver
        )
    }

    open fun loadMediaDetails(mediaId: String) {
        // The previous source is detached first so late results for an earlier mediaId cannot
        // overwrite the current media.
        val oldSource = mediaDetailsSource
        oldSource?.let { mediaDetails.removeSource(it) }

        val liveData = doLoadMediaDetails(mediaId)
        liveData.let {
            mediaDetails.addSource(it) {
                // This `it` is the emitted Result, which shadows the LiveData named by the outer
                // `it`.
                mediaDetails.postValue(it)
            }
            mediaDetailsSource = liveData
        }
    }

    fun loadRelatedMedias(genres: String) {
        viewModelScope.launch {
            val response = doLoadRelatedMedia(genres)
            if (response is Result.Success) {
                relatedMedias.value = response.data
            } else if (response is Result.Error) {
                // Failures go to the shared error LiveData; relatedMedias keeps its last value.
                mutableError.value = Event(response.exception)
            }
        }
    }

    abstract fun testMainMediaSubscription()

    /**
     * Load Watch Now Media Info for this particular media
     * Load resume media, that is related to this media and has watch history
     */
    abstract fun getMainMediaWatchNowInfo()

    abstract fun getAccessVideo(mediaDetails: MediaEntity)

    fun getMainMediaUserEntitlement(): UserEntitlementResponse {
        // With no details loaded yet, availableData is null and access is evaluated against a null
        // media.
        val mEntity = mediaDetails.value
        return getUserEntitlement(mEntity?.availableData)
    }

    fun getUserEntitlement(media: MediaEntity?): UserEntitlementResponse {
        return UserManager.getUserAccessRight(userAccountLiveData.value, media)
    }

    abstract suspend fun findWatchNowMedia(mediaDetails: MediaEntity, watchHistory: HistoryEntity?): MediaEntity?

    protected abstract suspend fun doGetWatchHistory(mediaDetails: MediaEntity): HistoryEntity?

    protected abstract fun doLoadMediaDetails(mediaId: String): LiveData<Result<MediaEntity>>

    protected abstract suspend fun doLoadRelatedMedia(genres: String): Result<Pair<List<MediaEntity>, Int>>

    private fun checkWhetherContentIsFreeContent(): Boolean {
        val entitlement = UserManager.getUserAccessRight(
            userAccountLiveData.value,
            mediaDetails.value?.availableData
        )
        return entitlement is UserEntitlementResponse.FreeContent
    }

    private fun checkWhetherUserIsUnauthorized(): Boolean {
        val entitlement = UserManager.getUserAccessRight(
            userAccountLiveData.value,
            mediaDetails.value?.availableData
        )
        return entitlement is UserEntitlementResponse.UnauthorizedUser
    }

    private fun checkWhetherErrorIsNotSubscribed(): Boolean {
        val error = this@MediaDetailsViewModel.error.value
        var errorNotSubscribed = false
        if (error is Event<*>) {
            val eventContent = error.peekContent()
            if (eventContent is ServerError) {
                val errorCode = eventContent.errorResponse.error.code
                if (errorCode == ServerErrorCode.VideoNotSubscribed.errorCode) {
                    errorNotSubscribed = true
                }
            }
        }
        return errorNotSubscribed
    }

    companion object {
        const val RELATED_PER_PAGE = 10
    }
}
