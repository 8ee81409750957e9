/*
 * Defines the navigation that both the activity-based and the fragment-based hosts implement. Its
 * default methods route a media item to a screen by its type, so callers can pass any item.
 */
package com.garderio.genflix.navigator

import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.NotSubscribedErrorEntity
import timber.log.Timber

interface ContentNavigator {

    fun openContinueWatchingList()

    /**
     * A series playlist opens its detail screen, and every other type opens the see-all list.
     */
    fun openPlaylist(playlist: MediaEntity) {
        when (playlist.type) {
            MediaType.series -> openSeriesDetails(playlist)
            else -> openPlaylistSeeAll(playlist)
        }
    }

    fun openPlaylistSeeAll(playlist: MediaEntity)

    /**
     * Episodes reuse the movie detail screen, and a show opens as a one-item VOD list. Any other
     * type only logs an error and navigates nowhere.
     */
    fun openDetails(media: MediaEntity) {
        when (media.type) {
            MediaType.series -> openSeriesDetails(media)
            MediaType.movie -> openMovieDetail(media)
            MediaType.episode -> openMovieDetail(media)
            MediaType.featured -> openPlaylistSeeAll(media)
            MediaType.show -> openShowVod(listOf(media))
            else -> Timber.e("openDetails: Invalid detail media type")
        }
    }

    fun openSeriesDetails(series: MediaEntity)

    fun openMovieDetail(movie: MediaEntity)

    fun openLiveTv(channels: List<MediaEntity>, selected: Int)

    fun openShowVod(showVod: List<MediaEntity>)

    fun popBackStack()

    fun openProfile()

    fun openMinipackDetailsScreen(item: NotSubscribedErrorEntity, parentPackageId: String)

}
