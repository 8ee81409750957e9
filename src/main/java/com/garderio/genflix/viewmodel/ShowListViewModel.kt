/*
 * Base class for paged lists of shows. Subclasses supply a suspend loader to loadNextPage, and
 * this class picks the page to request, posts every result, success or not, to pageData, and
 * advances currentPage only on success.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import kotlinx.coroutines.launch

abstract class ShowListViewModel : BaseViewModel() {

    private val showListDataPage = MutableLiveData<Result<Pair<List<ShowEntity>,Int>>>()
    protected val refreshing = MutableLiveData<Boolean>()

    val pageData: LiveData<Result<Pair<List<ShowEntity>,Int>>> get() = showListDataPage
    val isRefreshing: LiveData<Boolean> get() = refreshing

    companion object {
        const val UNINIT_PAGE = 0
    }

    /**
     * Starting at zero makes the first normal load request page 1.
     */
    var currentPage: Int = UNINIT_PAGE
        private set

    protected fun loadNextPage(
        isRefresh: Boolean,
        loadNextPageTask: suspend (page: Int) -> Result<Pair<List<ShowEntity>,Int>>
    ) {

        viewModelScope.launch {
            // The flag is true only while a refresh load runs; normal loads leave it false, and it
            // is cleared after the loader returns, whatever the result.
            refreshing.value = isRefresh
            val cPage = if (isRefresh) 1 else currentPage + 1
            val result = loadNextPageTask.invoke(cPage)
            showListDataPage.value = result
            // A refresh that succeeds resets currentPage to 1, so later loads continue from page
            // 2.
            if (result is Result.Success) {
                currentPage = cPage
            }
            refreshing.value = false
        }
    }

}
