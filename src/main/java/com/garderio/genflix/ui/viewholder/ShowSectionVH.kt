/*
 * Shows a titled section that holds a nested grid of shows, with a see-all button and paging as
 * the user scrolls. The constructor connects the shared ShowAdapter, a GridLayoutManager and a
 * scroll listener to the inner RecyclerView. bind then gives the list to the adapter and sets the
 * title and button. Load-more and see-all events go out through the two listeners, tagged with
 * this section's adapter position. The class is open, and bind can be overridden.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.ShowAdapter
import com.garderio.shared.ui.helper.getContext
import com.garderio.shared.ui.helper.isVisibleOrGone
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.paging.LinearPagingScrollListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

open class ShowSectionVH(
    override val containerView: View,
    private val showAdapter: ShowAdapter,
    private val onClickSeeAllShow: OnListingItemClickListener<List<ShowEntity>>,
    private val onLoadMoreShow: OnListingItemClickListener<Boolean>
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    private lateinit var boundShow: List<ShowEntity>
    /**
     * Read from a resource the first time it is used; the grid setup in init needs it.
     */
    private val spanCount: Int by lazy { getContext().resources.getInteger(R.integer.show_grid_span_count) }

    /**
     * When LinearPagingScrollListener asks for the next page, this reports the section's position
     * and the value false to onLoadMoreShow.
     */
    private val loadMoreScrollListener = LinearPagingScrollListener(object : LinearPagingScrollListener.EventListener {
        override fun onLoadNextPage() {
            onLoadMoreShow.onListingItemClick(adapterPosition,false)
        }
    })

    init {
        val manager = GridLayoutManager(getContext(), spanCount)
        // The loading row spans the full width of the grid
        manager.spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Example with a span count of 3: a Loading row takes 3 columns, so it fills its
                // own line, and each show takes 1, so three fit per line.
                return if (showAdapter.getItemViewType(position) == ShowAdapter.ViewType.Loading.ordinal) {
                    spanCount
                } else {
                    1
                }
            }

        }
        // The adapter, layout manager and paging listener are attached once, here, so repeated
        // binds only change the adapter's data.
        containerView.findViewById<RecyclerView>(R.id.rcvMediaItems).adapter = showAdapter
        containerView.findViewById<RecyclerView>(R.id.rcvMediaItems).layoutManager = manager
        containerView.findViewById<RecyclerView>(R.id.rcvMediaItems).addOnScrollListener(loadMoreScrollListener)
        containerView.findViewById<TextView>(R.id.btSeeAll).setSafeOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            containerView.findViewById<TextView>(R.id.btSeeAll) -> onClickSeeAllShow.onListingItemClick(
                adapterPosition,
                boundShow
            )
        }
    }

    /**
     * With the default null label the title TextView is empty. The list is kept so that see-all
     * can report exactly what was bound.
     */
    open fun bind(show: List<ShowEntity>, overridenLabel: String? = null, showSeeAll: Boolean = true) {
        boundShow = show
        containerView.findViewById<TextView>(R.id.tvPlaylistName).text = overridenLabel
        containerView.findViewById<TextView>(R.id.btSeeAll).isVisibleOrGone = showSeeAll
        showAdapter.setShow(show)
    }
}
