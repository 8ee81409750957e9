/*
 * Shows a titled grid of media inside one row of an outer list, with the items drawn by the
 * injected MediaAdapter. Scroll events go through LinearPagingScrollListener, whose next-page
 * callback reports this row's position to the load-more listener. The see-all button reports the
 * same position with the show page id. bind refreshes the title, the button's visibility and the
 * adapter's media.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.shared.ui.helper.getContext
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.paging.LinearPagingScrollListener
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_section_playlist.*

open class ShowVodSectionVH(
    override val containerView: View,
    private val playlistAdapter: MediaAdapter,
    onLoadMoreShowVod: OnListingItemClickListener<Boolean>,
    onClickSeeAllPlaylist: OnListingItemClickListener<PageFriendlyId>
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {
    private val onLoadMoreShowVod =
        onLoadMoreShowVod
    private val onClickSeeAllPlaylist =
        onClickSeeAllPlaylist

    // Lazy because it needs a context; it is first read in init to build the layout manager and
    // later on every getSpanSize call.
    private val spanCount by lazy { getContext().resources.getInteger(R.integer.show_grid_span_count) }

    private val loadMoreScrollListener = LinearPagingScrollListener(object : LinearPagingScrollListener.EventListener {

                override fun onLoadPrevPage() {
                    super.onLoadPrevPage()
                }

                override fun onLoadNextPage() {
                    // adapterPosition tells the outer screen which section row needs more items;
                    // the Boolean payload is always false here.
                    onLoadMoreShowVod.onListingItemClick(adapterPosition, false)
                }
            })

    init {
        // With a span count of 3, a Loading item gets span 3 and fills its own row, while each
        // media item takes 1 column, so three media share a row.
        val lmg = GridLayoutManager(getContext(), spanCount).apply {
            // The loading item stretches over the whole row
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (playlistAdapter.getItemViewType(position) == MediaAdapter.ViewType.Loading.ordinal) spanCount else 1
                }
            }
        }
        rcvMediaItems.adapter = playlistAdapter
        rcvMediaItems.layoutManager = lmg
        // The listener is added once in init, not in bind, so rebinding the holder does not stack
        // duplicate scroll listeners.
        rcvMediaItems.addOnScrollListener(loadMoreScrollListener)
        btSeeAll.setSafeOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v) {
            btSeeAll -> {
                // The page id is fixed to show, whatever media this row was bound with.
                onClickSeeAllPlaylist.onListingItemClick(adapterPosition, PageFriendlyId.show)
            }
        }
    }


    // Open so subclasses can change binding; overridenLabel replaces the title outright, and the
    // see-all button shows unless showSeeAll is false.
    open fun bind(playlist: List<MediaEntity>,overridenLabel: String, showSeeAll: Boolean = true) {
        tvPlaylistName.text = overridenLabel
        btSeeAll.setVisibleOrGone(showSeeAll)
        playlistAdapter.setMedias(playlist)
    }

}
