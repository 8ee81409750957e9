/*
 * Base class for paged lists of category live shows. Subclasses call loadNextPage with a suspend
 * loader, and this class chooses the page number, keeps the last page that loaded successfully,
 * and exposes each result and a refreshing flag as LiveData.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.data.model.Result
import kotlinx.coroutines.launch

abstract class ShowCategoryListViewModel : BaseViewModel() {

    private val categoryListDataPage = MutableLiveData<Result<Pair<List<CategoryLiveShowEntity>,Int>>>()
    protected val refreshing = MutableLiveData<Boolean>()

    val pageData: LiveData<Result<Pair<List<CategoryLiveShowEntity>,Int>>> get() = categoryListDataPage
    val isRefreshing: LiveData<Boolean> get() = refreshing

    companion object {
        const val UNINIT_PAGE = 0
    }

    /**
     * Zero means no page has loaded yet, so the first normal load asks for page 1.
     */
    var currentPage: Int = UNINIT_PAGE
        private set

    protected fun loadNextPage(
        isRefresh: Boolean,
        loadNextPageTask: suspend (page: Int) -> Result<Pair<List<CategoryLiveShowEntity>,Int>>
    ) {

        viewModelScope.launch {
            refreshing.value = isRefresh
            // Example: after page 3 succeeded, a refresh asks for 1 and a normal load for 4; a
            // failed load leaves currentPage unchanged, so the next call asks for the same page
            // again.
            val cPage = if (isRefresh) 1 else currentPage + 1
            val result = loadNextPageTask.invoke(cPage)
            categoryListDataPage.value = result
            if (result is Result.Success) {
                currentPage = cPage
            }
            refreshing.value = false
        }
    }

}
