/*
 * Pages through a playlist's items or a profile's liveshow VODs by handing each repository call to
 * the inherited loadNextPage, which supplies the page number.
 */
package com.garderio.genflix.viewmodel

import com.garderio.data.repository.MediaRepository
import javax.inject.Inject

class PlaylistViewModel @Inject constructor(
    private val mediaRepository: MediaRepository,
) : MediaListViewModel() {

    fun loadNextPage(playlistId: String, perPage: Int, isRefresh: Boolean = false) {
        super.loadNextPage(isRefresh) { page ->
            mediaRepository.getPlaylistItems(playlistId, page, perPage)
        }
    }

    fun loadLiveshowVodByProfile(profileId: String, perPage: Int, isRefresh: Boolean = false) {
        super.loadNextPage(isRefresh) { page ->
            mediaRepository.getLiveshowVodByProfile(profileId, page, perPage)
        }
    }
}
