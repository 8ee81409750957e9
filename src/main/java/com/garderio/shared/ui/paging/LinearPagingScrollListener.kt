/*
 * Watches RecyclerView scrolling. When the fully visible items come within triggerOffset of either
 * end, it asks the EventListener for a page and marks the LinearPagingAdapter as loading, so the
 * request fires only once until loading is cleared.
 */
package com.garderio.shared.ui.paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearPagingScrollListener(val eventListener: EventListener?,
								 val triggerOffset: Int = DEFAULT_TRIGGER_OFFSET)
	: RecyclerView.OnScrollListener() {

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		super.onScrolled(recyclerView, dx, dy)
		// The check is posted so that the adapter notify calls in setLoading run after the scroll
		// callback has returned.
		recyclerView.post {
			synchronized(recyclerView) {
				triggerNextPage(recyclerView)
			}
		}
	}

	private fun triggerNextPage(recyclerView: RecyclerView) {
		val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
		val adapter = recyclerView.adapter as? LinearPagingAdapter<*, *> ?: return
		val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
		// With 30 items and an offset of 5, a last fully visible position of 24 or more counts as
		// near the end.
		val isLastVisible = lastVisibleItemPosition >= layoutManager.itemCount - 1 - triggerOffset
		val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
		val isFirstVisible = firstVisibleItemPosition <= triggerOffset
		if (adapter.enableLoadingNext && !adapter.isLoadingNext() && isLastVisible) {
			eventListener?.onLoadNextPage()
			adapter.setLoadingNext(true)
		}
		if (adapter.enableLoadingPrevious && !adapter.isLoadingPrevious() && isFirstVisible) {
			eventListener?.onLoadPrevPage()
			adapter.setLoadingPrevious(true)
		}
	}

	interface EventListener {
		fun onLoadNextPage() {}
		fun onLoadPrevPage() {}
	}

	companion object {
		const val DEFAULT_TRIGGER_OFFSET = 5
	}
}
