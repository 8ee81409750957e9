/*
 * Runs paginated media searches separately for movies, series, channels and interactive items,
 * each with its own page counter and LiveData held in a CurrentDataPage. The four per-type search
 * functions route through searchMedia, which picks the holder from mapTypeToData, asks the
 * repository for the next page and publishes the result. Errors are also posted to mutableError as
 * an Event. A MediatorLiveData watches all four result streams and recomputes whether every search
 * came back empty on its first page.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.model.Result
import com.garderio.data.model.items
import com.garderio.data.model.page
import com.garderio.data.repository.MediaRepository
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.shared.helper.event.Event
import com.garderio.shared.manager.RecentMediasStorage
import javax.inject.Inject
import kotlinx.coroutines.launch

class SearchViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
    private val recentMediasStorage: RecentMediasStorage
) : BaseViewModel() {

    /**
     * Each type starts at page 0, so its first non-refresh search requests page 1.
     */
    private val movieData = CurrentDataPage(0, MutableLiveData())
    private val seriesData = CurrentDataPage(0, MutableLiveData())
    private val channelData = CurrentDataPage(0, MutableLiveData())
    private val interactiveData = CurrentDataPage(0, MutableLiveData())

    private val areResultsEmptyData = MediatorLiveData<Boolean>()

    /**
     * Lookup table for searchMedia; a MediaType not listed here makes searchMedia do nothing.
     */
    private val mapTypeToData = mapOf(
        MediaType.movie to movieData,
        MediaType.series to seriesData,
        MediaType.channel to channelData,
        MediaType.interactive to interactiveData
    )

    val movieDataPage: LiveData<Result<Pair<List<MediaEntity>, Int>>>
        get() = movieData.currentDataPage

    val seriesDataPage: LiveData<Result<Pair<List<MediaEntity>, Int>>>
        get() = seriesData.currentDataPage
    val channelDataPage: LiveData<Result<Pair<List<MediaEntity>, Int>>>
        get() = channelData.currentDataPage
    val interactiveDataPage: LiveData<Result<Pair<List<MediaEntity>, Int>>>
        get() = interactiveData.currentDataPage

    fun areResultsEmpty(): LiveData<Boolean> = areResultsEmptyData


    /**
     * Mutable per-type state: currentPage is the last page loaded successfully, and
     * currentDataPage carries the latest result, whether success or error.
     */
    class CurrentDataPage(
        var currentPage: Int,
        val currentDataPage: MutableLiveData<Result<Pair<List<MediaEntity>, Int>>>
    )

    /**
     * This Observer update areResultsEmptyData.
     */
    private val onResultUpdated = Observer<Result<Pair<List<MediaEntity>, Int>>> {
        /**
         * A change in any of the four sources recomputes the combined flag, so it always reflects
         * the latest value of all of them.
         */
        areResultsEmptyData.value = checkAreResultsEmpty()
    }

    /**
     * True only when all four types hold a result that reports page 1 with no items. A type that
     * has not been searched yet holds null, which makes the whole result false.
     */
    private fun checkAreResultsEmpty(): Boolean = movieData.currentDataPage.value.let {
        it != null && it.availableData.page() == 1 && it.availableData.items().isEmpty()
    } && seriesData.currentDataPage.value.let {
        it != null && it.availableData.page() == 1 && it.availableData.items().isEmpty()
    } && channelData.currentDataPage.value.let {
        it != null && it.availableData.page() == 1 && it.availableData.items().isEmpty()
    } && interactiveData.currentDataPage.value.let {
        it != null && it.availableData.page() == 1 && it.availableData.items().isEmpty()
    }

    fun getPageCarousel(pageId: PageFriendlyId) =
        recentMediasStorage.getPageCarousel(pageId.friendlyId)


    /**
     * Registers the shared observer on all four streams; as a MediatorLiveData, it observes them
     * only while it has an active observer itself.
     */
    init {
        areResultsEmptyData.addSource(movieData.currentDataPage, onResultUpdated)
        areResultsEmptyData.addSource(seriesData.currentDataPage, onResultUpdated)
        areResultsEmptyData.addSource(channelData.currentDataPage, onResultUpdated)
        areResultsEmptyData.addSource(interactiveData.currentDataPage, onResultUpdated)
    }

    private suspend fun searchMediaRepository(
        mediaType: MediaType,
        term: String,
        nextPage: Int,
        perPage: Int
    ): Result<Pair<List<MediaEntity>, Int>>? = when (mediaType) {
        MediaType.movie -> movieData.let {
            mediaRepository.searchMedias(MediaType.movie, term, nextPage, perPage, null)
        }

        MediaType.series -> seriesData.let {
            mediaRepository.searchMedias(MediaType.series, term, nextPage, perPage, null)
        }

        MediaType.channel -> channelData.let {
            mediaRepository.searchMedias(MediaType.channel, term, nextPage, perPage, null)
        }

        MediaType.interactive -> interactiveData.let {
            mediaRepository.searchMedias(MediaType.interactive, term, nextPage, perPage, null)
        }

        else -> null
    }

    /**
     * Example: after pages 1 and 2 succeed for movies, currentPage is 2 and a plain call requests
     * page 3. A failure publishes the error but keeps currentPage at 2, so the next call asks for
     * page 3 again.
     */
    fun searchMedia(mediaType: MediaType, term: String, perPage: Int, isRefresh: Boolean = false) {

        mapTypeToData[mediaType]?.let { currentDataPage ->
            viewModelScope.launch {

                val nextPage = if (isRefresh) 1 else currentDataPage.currentPage + 1

                val result = searchMediaRepository(
                    mediaType, term, nextPage, perPage
                )

                currentDataPage.currentDataPage.value = result
                if (result is Result.Success<*>) {
                    currentDataPage.currentPage = nextPage
                } else if (result is Result.Error) {
                    mutableError.value = Event(result.exception)
                }
            }
        }
    }

    fun searchMovies(term: String, perPage: Int, isRefresh: Boolean = false) {
        searchMedia(MediaType.movie, term, perPage, isRefresh)
    }

    fun searchSeries(term: String, perPage: Int, isRefresh: Boolean = false) {
        searchMedia(MediaType.series, term, perPage, isRefresh)
    }

    fun searchChannel(term: String, perPage: Int, isRefresh: Boolean = false) {
        searchMedia(MediaType.channel, term, perPage, isRefresh)
    }

    fun searchInteractive(term: String, perPage: Int, isRefresh: Boolean = false) {
        searchMedia(MediaType.interactive, term, perPage, isRefresh)
    }
}
