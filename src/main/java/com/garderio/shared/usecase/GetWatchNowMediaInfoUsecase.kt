package com.garderio.shared.usecase

import com.google.gson.Gson
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.repository.HistoryRepository
import com.garderio.data.repository.getSelectedHistories
import com.garderio.data.repository.getSeriesHistories
import com.garderio.data.retrofit.CatalogApi
import com.garderio.data.retrofit.UserApi
import com.garderio.data.utils.parseServerError
import com.garderio.shared.manager.UserManager
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class GetWatchNowMediaInfoUsecase @Inject constructor(
    private val userApi: UserApi,
    private val catalogApi: CatalogApi,
    private val userManager: UserManager,
    private val gson: Gson,
    private val historyRepository: HistoryRepository,
    @param:Named("DEP_NETWORK_DISPATCHER") private val ioDispatcher: CoroutineDispatcher,
) {

    /**
     * Returns a pair of <MediaEntity, HistoryEntity>
     * For video, the mediaEntity is the video
     */
    suspend fun getVideoWatchNowInfo(
        video: MediaEntity,
    ): Pair<MediaEntity, HistoryEntity?> = withContext(ioDispatcher) {
        // Runs before the history lookup, so an access error propagates and no pair is returned.
        testUserSubscription(video)

        // Null when the repository has no available data or no entry matches this video's id.
        val findHistory =
            historyRepository.getSelectedHistories(listOf(video.id)).availableData?.find { it.mediaId == video.id }

        Pair(video, findHistory)
    }

    /**
     * Returns a pair of <MediaEntity, HistoryEntity>
     * If the user has not watched any episodes of the series, the MediaEntity returned is the fallback episode
     * Else, the MediaEntity returned is the media of the history
     */
    suspend fun getSeriesWatchNowInfo(
        series: MediaEntity,
        fallbackEpisode: MediaEntity?,
    ): Pair<MediaEntity, HistoryEntity?> = withContext(ioDispatcher) {


        // Only the first returned history is used; its episode becomes the one to watch.
        val history = historyRepository.getSeriesHistories(series.id).availableData?.firstOrNull()

        // A watched episode takes priority over the fallback; throws when neither exists.
        val resultEpisode = history?.mediaInfo ?: fallbackEpisode
        ?: throw WatchNowMediaNotFound()

        // Access is checked on the chosen episode, not on the series.
        testUserSubscription(resultEpisode)

        Pair(resultEpisode, history)
    }

    /**
     * Fetches the access info of the media; HTTP errors are converted by parseServerError
     */
    suspend fun testUserSubscription(
        video: MediaEntity,
    ): VideoAccessEntity? {
        try {
            // Live channels always use the live access endpoint, whether or not the user is logged
            // in.
            val videoAccess = if (video.isLiveChannel()) {
                userApi.getLiveChannelAccess(video.id)
            } else {

                // Logged-in users and premium content go through the user endpoint; otherwise the
                // public catalog endpoint is used.
                if (userManager.isLoggedIn() || video.isPremiumContentRights())
                    userApi.getSingleVideoAccess(video.id)
                else
                    catalogApi.getSinglePublicVideoAccess(video.id)
            }

            return videoAccess.data
        } catch (e: HttpException) {
            // Only HTTP errors are converted; other exceptions propagate unchanged.
            throw e.parseServerError(gson)
        }
    }

    class WatchNowMediaNotFound(
        rootCause: Throwable? = null,
        errorMessage: String = "Media Not Found",
    ) : Exception(errorMessage, rootCause)
}
