/*
 * Pages the user's history through MediaListViewModel's paging, which supplies the page number to
 * the fetch given here.
 */
package com.garderio.genflix.viewmodel

import com.garderio.data.repository.HistoryRepository

import javax.inject.Inject

class HistoryViewModel @Inject constructor(private val historyRepository: HistoryRepository) :
    MediaListViewModel() {

    fun loadNextPage(perPage: Int, isRefresh: Boolean = false) {
        this.loadNextPage(isRefresh) { page ->
            historyRepository
                    .getUserHistories(page, perPage)
        }
    }
}
