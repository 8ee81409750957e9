/*
 * Holds one paginated list of profiles for subclasses, which call loadNextPage with a suspend
 * loader. The result is published through pageData, and isRefreshing flags a reload from page 1.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.model.Result
import kotlinx.coroutines.launch

abstract class RelationListViewModel : BaseViewModel() {

    private val profileListDataPage = MutableLiveData<Result<Pair<List<ProfileEntity>, Int>>>()

    val pageData: LiveData<Result<Pair<List<ProfileEntity>, Int>>>
        get() = profileListDataPage

    protected val isRefreshing = MutableLiveData<Boolean>()

    fun isRefreshing(): LiveData<Boolean> = isRefreshing

    var currentPage: Int = UNINIT_PAGE
        private set

    protected fun loadNextPage(isRefresh: Boolean, loadNextPageTask: suspend (nextPage: Int) -> Result<Pair<List<ProfileEntity>, Int>>) {
        viewModelScope.launch {
            isRefreshing.value = isRefresh

            // A refresh restarts at page 1. Otherwise the page after the last successful one is
            // requested, so from UNINIT_PAGE the first call asks for page 1.
            val nextPage = if (isRefresh) 1 else currentPage + 1

            val result = loadNextPageTask(nextPage)

            profileListDataPage.value = result
            // A failed result is still published, but currentPage stays unchanged, so the next
            // call retries the same page.
            if (result is Result.Success) {
                currentPage = nextPage
            }
            isRefreshing.value = false
        }
    }

    companion object {
        const val UNINIT_PAGE = 0
    }
}
