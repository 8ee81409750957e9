/*
 * Pairs a page entity with a continue-watching result: a null or Loading result counts as loading,
 * and null or empty available data counts as empty.
 */
package com.garderio.genflix.ui.model

import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.model.Result

class MediaPageData(val page: MediaEntity?, val continueWatchingResult: Result<List<HistoryEntity>>? = null){

    fun isContinueWatchingEmpty() = continueWatchingResult?.availableData.isNullOrEmpty()
    fun isContinueWatchingLoading() = continueWatchingResult == null || continueWatchingResult is Result.Loading
    fun getContinueWatchingList() = continueWatchingResult?.availableData
}
