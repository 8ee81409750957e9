/*
 * Builds the live data behind the home pages and the detail requests made from them. A shared page
 * listing from the media repository feeds one lazily created MediatorLiveData per PageFriendlyId.
 * Each of those is also fed a continue-watching source, and onPageDataUpdate merges both inputs
 * into a single MediaPageData. A change in login state, seen through the user account live data,
 * re-runs loadPageListing so that every page is re-wired. Separate calls fetch catalog details or
 * a public profile and post the result as Event values; per-page scroll-to-top and scroll-position
 * live data are kept alongside.
 */
package com.garderio.genflix.viewmodel

import android.graphics.Point
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.model.Result
import com.garderio.data.repository.HistoryRepository
import com.garderio.data.repository.MediaRepository
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.retrofit.UserApi
import com.garderio.data.utils.parseServerError
import com.garderio.genflix.ui.model.MediaPageData
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.shared.helper.event.Event
import com.garderio.shared.helper.event.EventLiveData
import com.garderio.shared.manager.RecentMediasStorage
import com.garderio.shared.manager.UserManager
import javax.inject.Inject
import javax.inject.Named
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Catalog calls are switched to ioDispatcher with withContext, while the user profile call runs
 * directly in the launched coroutine.
 */
class HomeViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
    val userManager: UserManager,
    private val historyRepository: HistoryRepository,
    private val recentMediasStorage: RecentMediasStorage,
    private val catalogApi: CatalogApi,
    private val userApi: UserApi,
    @Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher,
    val gson: Gson
) : BaseViewModel() {

    /**
     * The list in the pair holds the content type and the autoplay flag, in that order, as built
     * in getVideoWatchNowInfo.
     */
    private val mediaDetails = EventLiveData<Pair<MediaEntity, List<String>?>?>()
    private val showDetail = EventLiveData<ShowEntity?>()
    private val detailContentError = EventLiveData<String?>()
    private val publicProfile = EventLiveData<PublicProfileEntity?>()

    /**
     * Each of these is written by its own branch of getVideoWatchNowInfo just before that same
     * call reads it back for posting.
     */
    private lateinit var updatedVideoDetails: MediaEntity
    private lateinit var updateShowDetails: ShowEntity

    // continue watching sources per page, kept so they can be removed when replaced
    private val continueWatchingSources = mutableMapOf<String, LiveData<out Result<List<HistoryEntity>?>>>()
    /**
     * Has at most one active repository source, tracked in pageListingSource and swapped on each
     * reload; every page mediator except channels listens to it.
     */
    private val pageListing = MediatorLiveData<Result<List<MediaEntity>?>>()
    private var pageListingSource: LiveData<Result<List<MediaEntity>>>? = null

    /**
     * Entries are created on first request and never removed, so the same mediator survives
     * reloads and keeps its observers.
     */
    private val mapPageLiveData = mutableMapOf<PageFriendlyId, MediatorLiveData<MediaPageData>>()
    /**
     * Keyed by the server page id, not the friendly id, because refreshSinglePage receives the
     * page id.
     */
    private var mapPageRefreshSource = mutableMapOf<String, LiveData<Result<MediaEntity>>>()

    // scroll-to-top live data per home page
    //Mapping key is Page FriendlyId
    private val mapScrollToTopLiveData = mutableMapOf<PageFriendlyId, MutableLiveData<Boolean>>()
    // scroll position live data per home page
    private val mapScrollPositionLiveData = mutableMapOf<PageFriendlyId, MutableLiveData<Point>>()

    private val userAccountLiveData = userManager.userAccountLiveData

    /**
     * Starts from the login state at construction; only a real change from false to true or back
     * reloads, so repeated account emissions with an unchanged state do nothing.
     */
    private var isUserLoggedIn: Boolean by Delegates.observable(userManager.isLoggedIn()) { _, old, new ->
        if (old != new) {
            loadPageListing()
        }
    }

    private val userAccountObserver = Observer<UserEntity> {
        isUserLoggedIn = userManager.isLoggedIn()
    }

    init {

        // observeForever is used because a ViewModel has no lifecycle owner; an immediate delivery
        // of the current account only reloads if the login state has already changed.
        userAccountLiveData.observeForever(userAccountObserver)
        loadPageListing()
    }


    fun getMediaDetails(): LiveData<Event<Pair<MediaEntity, List<String>?>?>> {
        return mediaDetails
    }

    fun getShowDetail(): LiveData<Event<ShowEntity?>> {
        return showDetail
    }

    fun getDetailContentError(): LiveData<Event<String?>> {
        return detailContentError
    }

    fun getPublicProfile(): LiveData<Event<PublicProfileEntity?>> {
        return publicProfile
    }

    /**
     * For example, contentType "series" with contentId "42" calls getSinglePlaylist("42") and
     * posts the playlist with ["series", "0"].
     */
    fun getVideoWatchNowInfo(
        contentId: String? = null,
        contentType: String? = null,
        autoplay: String? = "0"
    ) {

        // Returns when both are null or the type is not one handled below. A missing id with a
        // known type is requested as "0".
        if (contentId == null && contentType == null) return
        // A null contentType is never in this list, so a call with only an id also returns here.
        if (contentType !in listOf(
                MediaType.movie.name, MediaType.episode.name, MediaType.series.name,
                MediaType.liveTV.name, MediaType.liveshow.name
            )
        ) return
        launch {
            try {
                when (contentType) {
                    MediaType.movie.name, MediaType.episode.name -> {
                        updatedVideoDetails =
                            withContext(ioDispatcher) {
                                catalogApi.getSingleVideo(contentId ?: "0").data
                            }
                    }

                    MediaType.series.name -> {
                        updatedVideoDetails =
                            withContext(ioDispatcher) {
                                catalogApi.getSinglePlaylist(contentId ?: "0").data
                            }
                    }

                    MediaType.liveTV.name -> {
                        updatedVideoDetails =
                            withContext(ioDispatcher) {
                                catalogApi.getChannelDetail(contentId ?: "0").data
                            }
                    }
                    MediaType.liveshow.name -> {
                        updateShowDetails =
                            withContext(ioDispatcher) {
                                catalogApi.findOneLiveShow(contentId ?: "0").data
                            }
                    }
                }

                // Live shows go to showDetail; every other accepted type goes to mediaDetails.
                if (contentType != MediaType.liveshow.name)
                    mediaDetails.postValue(Event(Pair(updatedVideoDetails, listOf(contentType ?: "", autoplay ?: "0"))))
                else showDetail.postValue(Event(updateShowDetails))

            } catch (e: Throwable) {
                // Any failure, network or parsing, becomes a message from parseServerError and is
                // set with value rather than postValue.
                detailContentError.value = Event(e.parseServerError(gson))
            }
        }

    }

    /**
     * A null id is ignored, and failures share detailContentError with the content detail
     * requests.
     */
    fun getPublicProfile(profileId: String?) {
        if (profileId == null) return
        launch {
            try {
                val userProfile = userApi.getPublicProfile(profileId).data
                publicProfile.postValue(Event(userProfile))
            } catch (e: Throwable) {
                detailContentError.value = Event(e.parseServerError(gson))
            }
        }
    }
    override fun onCleared() {
        super.onCleared()
        // Drops the forever observer so the user manager's live data no longer holds this view
        // model.
        userAccountLiveData.removeObserver(userAccountObserver)
    }

    /**
     * Finds the mediator whose current page has this id, so a page that has not loaded yet cannot
     * be refreshed and the call does nothing.
     */
    fun refreshSinglePage(pageId: String) {
        mapPageLiveData.entries.firstOrNull {
            it.value.value?.page?.id == pageId
        }?.value?.let { liveData ->
            // remove the old source
            mapPageRefreshSource[pageId]?.let { liveData.removeSource(it) }
            // get the new source via repository
            val refreshSource = mediaRepository.getSinglePage(pageId)
            liveData.addSource(refreshSource) {
                when (it) {
                    is Result.Error -> mutableError.value = Event(it.exception)

                    is Result.Success -> {
                        // Only the page part is replaced; the continue-watching part already held
                        // is kept by onPageDataUpdate.
                        onPageDataUpdate(liveData, it.data, null)
                    }

                    else -> { // Do nothing
                    }
                }
            }
            mapPageRefreshSource[pageId] = refreshSource
            // Re-attaching continue watching also re-checks the login state for the home page.
            liveData.value?.page?.friendlyId?.let { addContinueWatchingSource(liveData, it) }
        }

    }

    /**
     * Only the home page of a logged-in user reads history. Other pages get a constant
     * Success(null), so they still receive a continue-watching value once their mediator is
     * active.
     */
    private fun addContinueWatchingSource(
        pageLiveData: MediatorLiveData<MediaPageData>,
        pageFriendlyId: String
    ) {
        // remove the previous source of this page, if any
        continueWatchingSources[pageFriendlyId]?.let {
            pageLiveData.removeSource(it)
        }
        // new source
        val continueWatchingSource: LiveData<out Result<List<HistoryEntity>?>> = if (
            pageFriendlyId == PageFriendlyId.home.friendlyId
            && userManager.isLoggedIn()
        ) {
            historyRepository.getContinueWatching()
        } else {
            MutableLiveData(Result.Success(null))
        }
        // Stored per friendly id so the next call can detach exactly this source.
        continueWatchingSources[pageFriendlyId] = continueWatchingSource
        pageLiveData.addSource(continueWatchingSource) {
            onPageDataUpdate(pageLiveData, null, it)
        }
    }

    /**
     * A non-null argument replaces its half of the page data and a null argument keeps the
     * existing half. For example, a listing update passes (page, null) and leaves continue
     * watching unchanged. A null therefore cannot clear a half, but Success(null) does replace it.
     */
    private fun onPageDataUpdate(
        pageLiveData: MutableLiveData<MediaPageData>,
        page: MediaEntity?,
        continueWatchingResult: Result<List<HistoryEntity>?>?
    ) {

        Timber.d(
            "onPageDataUpdate page=" +
                    "${page?.let { "non-null" } ?: "null"} continueWatching=$continueWatchingResult"
        )

        val existingValue = pageLiveData.value
        val pageData = MediaPageData(
            page ?: existingValue?.page,
            continueWatchingResult as Result<List<HistoryEntity>>? ?: existingValue?.continueWatchingResult
        )

        // The merged value is published first. Carousels are stored only when a page arrived that
        // has a carousel playlist and a friendly id.
        pageLiveData.value = pageData
        page?.let {
            it.getPageCarouselPlaylist()?.let { carousels ->
                page.friendlyId?.let { friendlyId ->
                    recentMediasStorage.storePageCarousel(friendlyId, carousels)
                }
            }
        }
    }

    fun getSingleHomePage(pageFriendlyId: PageFriendlyId): LiveData<MediaPageData> {
        return getSingleHomePageMediator(pageFriendlyId)
    }

    /**
     * Returning the same instance lets a screen observe a page before or after loadPageListing
     * wires its sources.
     */
    private fun getSingleHomePageMediator(pageFriendlyId: PageFriendlyId): MediatorLiveData<MediaPageData> {
        var pageLiveData = mapPageLiveData[pageFriendlyId]
        if (pageLiveData == null) {
            pageLiveData = MediatorLiveData()
            mapPageLiveData[pageFriendlyId] = pageLiveData
        }
        return pageLiveData
    }

    fun dispatchPageScrollToTop(pageFriendlyId: PageFriendlyId) {
        val livePageScrollToTop = getPageScrollToTopLiveData(pageFriendlyId)
        // Each call sets true again, and LiveData notifies observers on every set even when the
        // value is equal.
        livePageScrollToTop.value = true
    }

    fun getPageScrollToTopLiveData(pageFriendlyId: PageFriendlyId) : MutableLiveData<Boolean>{
        var pageLiveData = mapScrollToTopLiveData[pageFriendlyId]

        if (pageLiveData == null) {
            pageLiveData = MutableLiveData()
            mapScrollToTopLiveData[pageFriendlyId] = pageLiveData
        }
        return pageLiveData
    }

    // Track the scroll position of each Home Page
    fun getPageScrollPositionLiveData(pageFriendlyId: PageFriendlyId) : MutableLiveData<Point>{
        var pageLiveData = mapScrollPositionLiveData[pageFriendlyId]

        if (pageLiveData == null) {
            // Starting at (0,0) lets scroll deltas accumulate from the top.
            pageLiveData = MutableLiveData(Point(0,0))
            mapScrollPositionLiveData[pageFriendlyId] = pageLiveData
        }
        return pageLiveData
    }

    /**
     * Deltas add to the stored point: from (0,0), dy 120 gives (0,120), then dy -20 gives (0,100);
     * a new Point is set so observers are notified.
     */
    fun setPageScrollDeltas(pageFriendlyId: PageFriendlyId, dx:Int, dy:Int) {
        val livePageScrollPosition = getPageScrollPositionLiveData(pageFriendlyId)
        livePageScrollPosition.value?.apply {
            livePageScrollPosition.value = Point(x+dx, y+dy)
        }
    }

    fun getUserEntitlement(media: MediaEntity): UserManager.UserEntitlementResponse {
        // The account value may still be null if the account has not been loaded yet.
        val entitlement = UserManager
            .getUserAccessRight(
            userAccountLiveData.value,
            media
        )
        return entitlement
    }

    fun loadPageListing() {
        // Removing the old source first keeps a single repository stream feeding pageListing after
        // repeated reloads.
        this.pageListingSource?.let {
            this.pageListing.removeSource(it)
        }
        val source = this.mediaRepository.getPageListing()
        this.pageListing.addSource(source) {
            this.pageListing.value = it
            // Errors are both stored in pageListing and reported through mutableError.
            if (it is Result.Error) {
                mutableError.value = Event(it.exception)
            }
        }
        this.pageListingSource = source

        // Every page is re-wired so continue watching picks up the new login state.
        PageFriendlyId.values().forEach { page ->
            val pageLiveData = getSingleHomePageMediator(page)
            addContinueWatchingSource(pageLiveData, page.friendlyId)
            addPageListingSource(pageLiveData, page.friendlyId)
        }
    }

    private fun addPageListingSource(
        pageLiveData: MediatorLiveData<MediaPageData>,
        pageFriendlyId: String
    ) {
        // the channels page gets empty page data instead of the page listing
        if (pageFriendlyId == PageFriendlyId.channels.friendlyId) {
            pageLiveData.postValue(MediaPageData(null, null))
        } else {
            // Removing before adding avoids the exception MediatorLiveData throws when a source is
            // added again with a different observer.
            pageLiveData.removeSource(pageListing)
            pageLiveData.addSource(pageListing) {
                // If no listing entry has this friendly id, page is null and the previously held
                // page is kept.
                val page = it.availableData?.firstOrNull { page ->
                    page.friendlyId == pageFriendlyId
                }
                onPageDataUpdate(pageLiveData, page, null)
            }
        }
    }

    /**
     * Exposes the whole listing, including error results, to callers outside the per-page
     * mediators.
     */
    fun getPageListing(): LiveData<Result<List<MediaEntity>?>> = pageListing
}
