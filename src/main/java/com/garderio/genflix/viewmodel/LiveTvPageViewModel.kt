/*
 * Backs the live TV page: it pages through two channel lists with the inherited paging helper,
 * builds every section of the live tab into one LivePageData value, and checks access before a
 * live channel opens. Results reach the UI only through LiveData: livePageData carries the
 * combined tab, watchNowLiveChannel the approved channel and its row, and watchNowError carries
 * server failures. The progress flag and the general error stream come from MediaListViewModel. In
 * loadLiveTabData the requests run one after another in one coroutine, so nothing is published
 * until every request returns.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.model.Result
import com.garderio.data.repository.MediaRepository
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.ui.model.LivePageData
import com.garderio.shared.helper.event.Event
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

class LiveTvPageViewModel @Inject constructor(
        private val mediaRepository: MediaRepository,
        private val getWatchNowMediaInfoUsecase: GetWatchNowMediaInfoUsecase
) : MediaListViewModel() {

    /**
     * Chosen once, on first use, from the build type: prod builds get one playlist and every other
     * build type gets the other.
     */
    private val playlistId by lazy {
        if (BuildConfig.BUILD_TYPE == "prod") "a631405c-c716-4b5d-be36-a31ba055d5aa" else "a6983f27-1e4e-4854-8e1b-b2b05f22d27e"
    }
    /**
     * Page size for the playlist section only; the other sections use the caller's perPage.
     */
    private val showVodPerPage = 6
    private val watchNowError = MutableLiveData<ServerError>()
    /**
     * Pairs the approved channel with its adapter position so the UI can act on that row.
     */
    private val watchNowLiveChannel = MutableLiveData<Pair<MediaEntity, Int>>()
    private val livePageData = MediatorLiveData<LivePageData>()

    fun getWatchNowError(): LiveData<ServerError> = watchNowError
    fun getWatchNowLiveChannel(): LiveData<Pair<MediaEntity, Int>> = watchNowLiveChannel
    fun getlivePageData(): LiveData<LivePageData> = livePageData

    /**
     * Non-interactive channels; loadNextPage supplies the page number and handles isRefresh.
     */
    fun loadNextChannelPage(perPage: Int, isRefresh: Boolean) =
            loadNextPage(isRefresh) { page -> mediaRepository.getChannels(page = page, perPage = perPage, interactive = false) }

    /**
     * Uses the same paging as loadNextChannelPage, but for interactive channels.
     */
    fun loadGenflixChannelPage(perPage: Int, isRefresh: Boolean) =
            loadNextPage(isRefresh) { page -> mediaRepository.getChannels(page = page, perPage = perPage, interactive = true) }

    /**
     * Always loads page 1 of each section; later channel pages come from the two paging methods
     * above.
     */
    fun loadLiveTabData(perPage: Int, viewerId: String?) {
        launch {
            val shawChannelResult = mediaRepository.getChannels(page = 1,
                    perPage = perPage,
                    interactive = false)

            val genFlixChannelResult = mediaRepository.getChannels(page = 1,
                    perPage = perPage,
                    interactive = true)

            // The sushiroll flavor has no podcasts, playlist or streamers section
            val topPodcastResult =
                if (BuildConfig.FLAVOR == "sushiroll") {null}
                else {
                    mediaRepository.getShowList(page = 1, perPage = perPage)}

            val playlistResult =
                if (BuildConfig.FLAVOR == "sushiroll") {null}
                else {
                    mediaRepository.getPlaylistItems(playlistId = playlistId,
                            page = 1,
                            perPage = showVodPerPage)}

            val topStreamerResult :Result<Pair<List<PublicProfileEntity>, Int>>? =
                if (BuildConfig.FLAVOR == "sushiroll") {null}
                else {
                    mediaRepository.getTopStreamer(viewerId)}

            // For the sushiroll flavor the last three fields are null, so consumers must handle
            // null there.
            livePageData.value = LivePageData(shawChannelResult,
                    genFlixChannelResult,
                    topPodcastResult,
                    playlistResult,
                    topStreamerResult)
        }

    }

    fun getLiveAccess(video: MediaEntity, adapterPosition: Int) {
        viewModelScope.launch {
            try {
                mutableIsInProgress.value = true

                // The watchNowLiveChannel value is set only if this call returns without throwing.
                // A ServerError goes to watchNowError, any other throwable goes to the shared
                // error Event, and finally always clears the progress flag.
                val videoAccess = getWatchNowMediaInfoUsecase.testUserSubscription(video)

                watchNowLiveChannel.value = Pair(video, adapterPosition)
            } catch (err: ServerError) {
                Timber.e("ServerError $err")
                watchNowError.value = err
            } catch (throwable: Throwable) {
                Timber.e("Throwable $throwable")
                mutableError.value = Event(throwable)
            } finally {
                mutableIsInProgress.value = false
            }
        }
    }
}
