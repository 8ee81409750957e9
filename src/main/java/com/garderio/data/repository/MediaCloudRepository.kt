/*
 * Implements MediaRepository by calling CatalogApi and wrapping each response's data in a Result.
 * The four detail methods return LiveData built by the private liveData helper, which emits
 * Loading and then either Success or Error. The paged methods are suspend functions that switch to
 * the injected network dispatcher through fetchMediaList, fetchLiveCategoryList or fetchShowList,
 * and pair the returned list with the requested page number. Exceptions become Result.Error in
 * every method except getAvailableGenreList, which lets them reach the caller.
 */
package com.garderio.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.TagsEntity
import com.garderio.data.model.Result
import com.garderio.data.retrofit.CatalogApi
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * One shared instance holds no mutable state, only the API and the dispatcher bound under
 * DEP_NETWORK_DISPATCHER.
 */
@Singleton
class MediaCloudRepository @Inject constructor(
    private val catalogApi: CatalogApi,
    @Named(value = "DEP_NETWORK_DISPATCHER") private val networkDispatcher: CoroutineDispatcher
)
    : MediaRepository {
    /**
     * The private liveData member below is chosen over the androidx builder, so the block's final
     * value, the response data, becomes the Success payload.
     */
    override fun getPageListing(): LiveData<Result<List<MediaEntity>>> = liveData {
        catalogApi.getPageListing().data
    }

    override fun getSinglePage(pageId: String): LiveData<Result<MediaEntity>> = liveData {
        // Uses the same playlist endpoint as getSeriesDetails, but passes an extra fixed second
        // argument of 1.
        catalogApi.getSinglePlaylist(pageId, 1).data
    }

    override fun getMovieDetails(movieId: String): LiveData<Result<MediaEntity>> = liveData {
        catalogApi.getSingleVideo(movieId).data
    }

    override fun getSeriesDetails(seriesId: String): LiveData<Result<MediaEntity>> = liveData {
        catalogApi.getSinglePlaylist(seriesId).data
    }
    /**
     * Using internally, runs [task] on the network dispatcher and wraps its list together with [page] into a [Result]
     */
    private suspend fun fetchMediaList(page: Int, task: suspend () -> List<MediaEntity>): Result<Pair<List<MediaEntity>, Int>> = withContext(networkDispatcher) {
        try {
            val list: List<MediaEntity> = task()
            // The page is echoed back unchanged, so a request for page 3 yields Success(Pair(list,
            // 3)) and the caller can match each result to its request.
            Result.Success(Pair(list, page))
        }
        catch (e: Exception) {
            Result.Error(e)
        }

    }

    /**
     * Every call builds a new LiveData, so each caller starts its own request. Loading is emitted
     * before the request so observers see progress before any result or failure arrives.
     */
    private fun <T> liveData(task: suspend () -> T): LiveData<Result<T>> = liveData(networkDispatcher) {
        try {
            emit(Result.Loading())
            val data = task()
            emit(Result.Success(data))
        } catch (e: Exception) {
            emit(Result.Error(e))
        }
    }

    override suspend fun getPlaylistItems(playlistId: String?, page: Int, perPage: Int): Result<Pair<List<MediaEntity>, Int>> = fetchMediaList(page) {  catalogApi.getPlaylistItems(playlistId, page, perPage).data  }

    override suspend fun getLiveshowVodByProfile(profileId: String?, page: Int, perPage: Int): Result<Pair<List<MediaEntity>, Int>> = fetchMediaList(page) { catalogApi.getLiveshowVodByProfile(profileId, page, perPage).data }

    override suspend fun searchMedias(type: MediaType?,
                                      term: String?,
                                      page: Int,
                                      perPage: Int,
                                      genres: String?): Result<Pair<List<MediaEntity>, Int>> = fetchMediaList(page) { catalogApi.searchMedia(term, page, type?.name, genres, perPage).data }

    /**
     * Unlike the other endpoints, this one takes perPage before page.
     */
    override suspend fun getChannels(page: Int, perPage: Int, interactive: Boolean?):  com.garderio.data.model.Result<Pair<List<MediaEntity>, Int>> = fetchMediaList(page) { catalogApi.getChannels(perPage, page, interactive).data }

    /**
     * This call has no dispatcher switch and no try, so it runs in the caller's context and any
     * exception propagates.
     */
    override suspend fun getAvailableGenreList(): TagsEntity = catalogApi.getAvailableGenreTags().data
    /**
     * Using internally, runs [task] on the network dispatcher and wraps its list together with [page] into a [Result]
     */
    private suspend fun fetchLiveCategoryList(page: Int, task: suspend () -> List<CategoryLiveShowEntity>): Result<Pair<List<CategoryLiveShowEntity>, Int>> = withContext(networkDispatcher) {
        try {
            val list: List<CategoryLiveShowEntity> = task()
            Result.Success(Pair(list, page))
        }
        catch (e: Exception) {
            Result.Error(e)
        }

    }

    /**
     * Follows the same pattern as fetchMediaList, but for ShowEntity lists.
     */
    private suspend fun fetchShowList(page: Int, task: suspend () -> List<ShowEntity>): Result<Pair<List<ShowEntity>, Int>> = withContext(networkDispatcher) {
        try {
            val list: List<ShowEntity> = task()
            Result.Success(Pair(list, page))
        }
        catch (e: Exception) {
            Result.Error(e)
        }

    }

    override suspend fun getCategoryLive(page: Int, perPage: Int): Result<Pair<List<CategoryLiveShowEntity>, Int>> = fetchLiveCategoryList(page) { catalogApi.getLiveshowCategories(page, perPage).data }
    /**
     * status is passed as a named argument, while the other arguments stay positional.
     */
    override suspend fun getShowList(page: Int, perPage: Int, categoryId: String?, status: String?): Result<Pair<List<ShowEntity>, Int>> = fetchShowList(page) { catalogApi.getShowList(page, perPage, categoryId, status = status).data }

    override suspend fun getTopStreamer(viewerId: String?): Result<Pair<List<PublicProfileEntity>, Int>> = withContext(networkDispatcher) {
        try {
            val response = catalogApi.getTopStreamer(viewerId)
            // The call takes no page argument, so the pair always reports page 1.
            Result.Success(Pair(response.data, 1))
        } catch (e: Exception) {
            Result.Error(e)
        }
    }
}
