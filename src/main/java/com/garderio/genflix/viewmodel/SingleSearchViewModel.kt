/*
 * Runs a paged media search for one media type by handing each page request to the inherited
 * paging helper. The four listed types map to the same repository search, using the caller's term
 * and page size and the page number supplied by the helper's callback.
 */
package com.garderio.genflix.viewmodel

import com.garderio.data.entity.MediaType
import com.garderio.data.model.Result
import com.garderio.data.repository.MediaRepository
import javax.inject.Inject

class SingleSearchViewModel @Inject constructor(private val mediaRepository: MediaRepository) :
    MediaListViewModel() {
    fun loadNextPage(mediaType: MediaType, searchTerm: String, perPage: Int, isRefresh: Boolean = false) {
        loadNextPage(isRefresh) { page ->
            when (mediaType) {
                MediaType.movie -> mediaRepository.searchMedias(MediaType.movie, searchTerm, page, perPage, null)
                MediaType.series -> mediaRepository.searchMedias(MediaType.series, searchTerm, page, perPage, null)
                MediaType.channel -> mediaRepository.searchMedias(MediaType.channel, searchTerm, page, perPage, null)
                MediaType.interactive -> mediaRepository.searchMedias(MediaType.interactive, searchTerm, page, perPage, null)
                else -> {
                    // Any other media type skips the repository and yields an error result
                    // instead.
                    Result.Error(UnsupportedOperationException("Unsupported search media type $mediaType"))
                }
            }
        }
    }
}
