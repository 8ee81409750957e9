/*
 * Base for view models that page through payment info. A subclass passes a suspend loader to
 * loadNextPage, which chooses the page number, publishes the result to pageData and sets the
 * refreshing flag for the duration of the call.
 */
package com.garderio.genflix.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garderio.data.entity.PaymentInfoEntity
import com.garderio.data.model.Result
import kotlinx.coroutines.launch

abstract class PaymentInfoListViewModel: BaseViewModel() {
    companion object {
        const val UNINIT_PAGE = 0
    }

    private val paymentListDataPage = MutableLiveData<Result<Pair<List<PaymentInfoEntity>, Int>>>()

    val pageData: LiveData<Result<Pair<List<PaymentInfoEntity>, Int>>>
    get() = paymentListDataPage

    protected val isRefreshing = MutableLiveData<Boolean>()
    val isRefreshing_2: LiveData<Boolean>
        get() = isRefreshing

    var currentPage = UNINIT_PAGE
        private set

    protected fun loadNextPage(isRefresh: Boolean, loadNextPageTask: suspend (Int) -> Result<Pair<List<PaymentInfoEntity>, Int>>?) {
        viewModelScope.launch {
            isRefreshing.value = isRefresh
            // A refresh restarts at page 1; otherwise the next page follows currentPage, e.g. from
            // UNINIT_PAGE the first load asks for 1, and after page 2 it asks for 3.
            val pageToLoad = if (isRefresh) 1 else currentPage + 1

            val result = loadNextPageTask(pageToLoad)

            paymentListDataPage.value = result
            if (result is Result.Success) {
                // Only a success advances currentPage, so after a failure the next call asks for
                // the same page again.
                currentPage = pageToLoad
            }
            isRefreshing.value = false
        }
    }
}
