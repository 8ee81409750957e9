/*
 * Supplies the movie-specific steps that MediaDetailsViewModel relies on: loading details and
 * related movies from MediaRepository, finding the movie's watch history entry, and getting
 * watch-now info and subscription access through GetWatchNowMediaInfoUsecase. Results reach the UI
 * through the inherited mediaDetails, watchNowMediaInfo and videoAccessEntityLiveData holders, so
 * the watch-now and subscription methods do nothing until the details have loaded.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.model.Result
import com.garderio.data.repository.HistoryRepository
import com.garderio.data.repository.MediaRepository
import com.garderio.data.repository.getSelectedHistories
import com.garderio.data.retrofit.UserApi
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.UserManager
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase
import javax.inject.Inject

class MovieDetailsViewModel @Inject constructor(
        private val mediaRepository: MediaRepository,
    userManager: UserManager,
    userApi: UserApi,
    private val historyRepository: HistoryRepository,
    private val getWatchNowMediaInfoUsecase: GetWatchNowMediaInfoUsecase,
        ) : MediaDetailsViewModel(userManager, userApi) {

    override suspend fun doGetWatchHistory(mediaDetails: MediaEntity): HistoryEntity? {
        // The repository is queried for this one id, but the result is filtered again by mediaId;
        // null when no data is available or nothing matches.
        return historyRepository.getSelectedHistories(listOf(mediaDetails.id))
                .availableData?.find { it.mediaId == mediaDetails.id }
    }

    /**
     * For a movie, the media to play is the movie itself, so the watch history is ignored and the
     * result is never null.
     */
    override suspend fun findWatchNowMedia(mediaDetails: MediaEntity, watchHistory: HistoryEntity?): MediaEntity? {
        return mediaDetails
    }

    override fun getMainMediaWatchNowInfo() {
        launch() {
            // Stops silently when the details have not loaded yet or carry no available data.
            val data = mediaDetails.value?.availableData ?: return@launch
            val mediaInfo = getWatchNowMediaInfoUsecase.getVideoWatchNowInfo(data)
            // Wrapped in Event so the watch-now info is handled once, not again each time an
            // observer reattaches.
            watchNowMediaInfo.value = Event(mediaInfo)
        }
    }

    override fun testMainMediaSubscription() {
        launch() {
            val data = mediaDetails.value?.availableData ?: return@launch
            // Reuses getAccessVideo, so both paths publish through videoAccessEntityLiveData.
            getAccessVideo(data)
        }
    }

    override fun doLoadMediaDetails(mediaId: String): LiveData<Result<MediaEntity>> {
        return mediaRepository.getMovieDetails(mediaId)
    }

    override suspend fun doLoadRelatedMedia(genres: String): Result<Pair<List<MediaEntity>, Int>> {
        // Fetches movies that match the given genres string, passing a null third argument and the
        // fixed values 1 and 10.
        return mediaRepository.searchMedias(MediaType.movie, null, 1, 10, genres)
    }

    override fun getAccessVideo(mediaDetails: MediaEntity) {
        launch {
            // Uses postValue, unlike the direct value assignment above.
            videoAccessEntityLiveData.postValue(getWatchNowMediaInfoUsecase.testUserSubscription(mediaDetails))
        }

    }
}
