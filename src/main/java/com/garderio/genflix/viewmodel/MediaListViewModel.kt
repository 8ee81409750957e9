package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.MediaEntity
import com.garderio.data.model.Result
import kotlinx.coroutines.launch

/**
 * 1 claw here is one page of recycler view, containing a list of media entities
 */
abstract class MediaListViewModel : BaseViewModel() {

    private val mediaListDataPage = MutableLiveData<Result<Pair<List<MediaEntity>, Int>>>()
    val pageData: LiveData<Result<Pair<List<MediaEntity>, Int>>>
        get() = mediaListDataPage

    protected val isRefreshing =MutableLiveData<Boolean>()
    val isRefreshingData: LiveData<Boolean>
        get() = isRefreshing

    /**
     * Stays UNINIT_PAGE until a page has been loaded successfully
     */
    var currentPage: Int = UNINIT_PAGE
        private set

    protected fun loadNextPage(isRefresh: Boolean, loadNextPageTask: suspend (Int) -> Result<Pair<List<MediaEntity>, Int>>) {
        viewModelScope.launch {
            isRefreshing.value = isRefresh
            // A refresh always requests page 1 (UNINIT_PAGE + 1); otherwise, with currentPage 2,
            // page 3 is requested.
            val newPage = if (isRefresh) UNINIT_PAGE + 1 else currentPage + 1
            val response = loadNextPageTask(newPage)
            // The response is published even on failure, but currentPage only advances on success,
            // so the next call retries the same page.
            mediaListDataPage.value = response
            if (response is Result.Success) {
                currentPage = newPage
            }
            // Reset only after the request returns, so the indicator covers the whole load.
            isRefreshing.value = false
        }
    }

    /**
     * UNINIT_PAGE means no page has been loaded yet
     */
    companion object {
        const val UNINIT_PAGE = 0
    }
}
