/*
 * Keeps the loading-row state for a paged list at both ends. Subclasses use the show checks to
 * decide whether to draw a loading row, the scroll listener turns loading on, and append turns
 * next loading off.
 */
package com.garderio.shared.ui.paging

import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.model.Result

abstract class LinearPagingAdapter<VH : RecyclerView.ViewHolder, DATA>(
		val pageSize: Int,
		var enableLoadingNext: Boolean,
		var enableLoadingPrevious: Boolean = false)
	: RecyclerView.Adapter<VH>() {

	/**
	 * Starts as the inverse of the enable flag, so a disabled direction already reads as loading,
	 * and the show check stays false either way.
	 */
	private var loadingNext = !enableLoadingNext
	private var loadingPrevious = !enableLoadingPrevious

	protected fun shouldShowLoadingNextView() : Boolean {
		return loadingNext and enableLoadingNext
	}

	protected fun shouldShowLoadingPreviousView() : Boolean {
		return loadingPrevious and enableLoadingPrevious
	}

	fun isLoadingNext() : Boolean {
		return loadingNext
	}

	fun setLoadingNext(value : Boolean) {
		// The notify call runs before the flag is stored, so it uses itemCount as the adapter
		// computes it with the old flag.
		if (value) notifyItemInserted(itemCount) else notifyItemRemoved(itemCount)
		loadingNext = value
	}

	fun isLoadingPrevious() : Boolean {
		return loadingPrevious
	}

	fun setLoadingPrevious(value : Boolean) {
		loadingPrevious = value
		if (value) notifyItemInserted(0) else notifyItemRemoved(0)
	}

	open fun append(pageData: Result<Pair<List<DATA>, Int>>) {
		if (pageData is Result.Success) {
			// With pageSize 20, a page of 20 keeps next loading enabled and a page of 19 marks the
			// end; a failed result leaves the flag unchanged.
			enableLoadingNext = pageData.data.first.size >= pageSize
		}
		setLoadingNext(false)
	}
}
