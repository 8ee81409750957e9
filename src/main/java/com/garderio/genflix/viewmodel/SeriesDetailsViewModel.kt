/*
 * Drives a series details screen: it loads the series and related series by genre, pages a
 * season's episodes into a LiveData, and picks the media that "watch now" should open. Episode
 * pages arrive through the inherited pageData, and episodeObserver relays them into episodeList
 * once loading ends. The first episode in that list is the fallback for watch-now lookups and
 * subscription checks, so those calls do nothing useful until an episode page has loaded. A
 * watch-history entry that carries media info takes priority over that fallback.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.model.Result
import com.garderio.data.model.items
import com.garderio.data.repository.HistoryRepository
import com.garderio.data.repository.MediaRepository
import com.garderio.data.repository.getSeriesHistories
import com.garderio.data.retrofit.UserApi
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase
import javax.inject.Inject

class SeriesDetailsViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
    userManager: UserManager,
    userApi: UserApi,
    private val historyRepository: HistoryRepository,
    private val getWatchNowMediaInfoUsecase: GetWatchNowMediaInfoUsecase
) : MediaDetailsViewModel(userManager, userApi) {

    var selectedSeason = 0
    private val mediatorEpisodeList = MediatorLiveData<List<MediaEntity>>()
    val episodeList: LiveData<List<MediaEntity>>
        get() = mediatorEpisodeList

    private val episodeMap = mutableMapOf<String, List<MediaEntity>>()
    /**
     * Skips updates while a page is still loading and posts only non-empty pages, so an empty or
     * failed page leaves the previous episode list in place.
     */
    private val episodeObserver = Observer<Any> {
        if (pageData.value is Result.Loading<*>) return@Observer
        (pageData.value as Result<Pair<List<MediaEntity>, Int>>?)?.availableData?.items()
            ?.let { episodes ->
                if (episodes.isNotEmpty()) {
                    mediatorEpisodeList.postValue(episodes)
                }
            }
    }

    init {
        // Because this is a MediatorLiveData source, the observer runs only while episodeList has
        // an active observer.
        mediatorEpisodeList.addSource(pageData, episodeObserver)
    }

    override fun doLoadMediaDetails(mediaId: String): LiveData<Result<MediaEntity>> {
        return mediaRepository.getSeriesDetails(mediaId)
    }

    override suspend fun doLoadRelatedMedia(genres: String): Result<Pair<List<MediaEntity>, Int>> {
        // Asks for series only, page 1 with 10 results, filtered by the given genres.
        return mediaRepository.searchMedias(MediaType.series, null, 1, 10, genres)
    }

    fun loadEpisodeList(seasonId: String, isRefresh: Boolean = false) {
        // loadNextPage supplies the page number, and its result feeds pageData, which
        // episodeObserver then forwards.
        loadNextPage(isRefresh) { page ->
            doLoadAndCacheEpisodeListResult(seasonId, page)
        }
    }

    private suspend fun doLoadAndCacheEpisodeListResult(seasonId: String, page: Int): Result<Pair<List<MediaEntity>, Int>> {
        // Episodes are fetched 13 per page.
        val result = mediaRepository.getPlaylistItems(seasonId, page, 13)
        // Only results with available items are cached. The key is the season id joined to
        // currentPage as a string.
        result.availableData?.items()?.let { seasonItems ->
            episodeMap[seasonId+currentPage] = seasonItems
        }
        return result
    }

    override suspend fun doGetWatchHistory(mediaDetails: MediaEntity): HistoryEntity? {
        val historyList = historyRepository.getSeriesHistories(mediaDetails.id).availableData ?: emptyList()
        // A failed or missing history result counts as no history (null), and only the first entry
        // is used.
        return historyList.firstOrNull()
    }

    override suspend fun findWatchNowMedia(
        mediaDetails: MediaEntity,
        watchHistory: HistoryEntity?): MediaEntity? {
        return when {
            // Falls back to the first loaded episode, and yields null if no episode list has been
            // posted yet.
            watchHistory?.mediaInfo != null -> watchHistory.mediaInfo
            else -> mediatorEpisodeList.value?.firstOrNull()
        }
    }

    override fun getMainMediaWatchNowInfo() {
        launch {
            // Nothing happens until the series details have loaded.
            val video = mediaDetails.value?.availableData?:return@launch
            val episode = mediatorEpisodeList.value?.firstOrNull()
            val mediaEntity = getWatchNowMediaInfoUsecase.getSeriesWatchNowInfo(video, episode)
            watchNowMediaInfo.value = Event(mediaEntity)
        }
    }

    override fun testMainMediaSubscription() {
        launch {
            // Without a loaded episode, no subscription check is made.
            val episode = mediatorEpisodeList.value?.firstOrNull() ?: return@launch
            videoAccessEntityLiveData.postValue(getWatchNowMediaInfoUsecase.testUserSubscription(episode))
        }
    }

    fun getEpisodeWatchNowInfo(episode: MediaEntity) {
        launch {
            val mediaEntity = getWatchNowMediaInfoUsecase.getVideoWatchNowInfo(episode)
            watchNowMediaInfo.value = Event(mediaEntity)
        }
    }

    override fun getAccessVideo(mediaDetails: MediaEntity) {
        launch {
            videoAccessEntityLiveData.postValue(getWatchNowMediaInfoUsecase.testUserSubscription(mediaDetails))
        }
    }


}
