/*
 * Shows a titled horizontal row of media using a child layout chosen by the caller. Item clicks
 * are wrapped so the listener gets the clicked media paired with the adapter's whole list. The
 * see-all button reports the PageFriendlyId from the last bind instead of a media entity. As in
 * the playlist row, the adapter and layout manager are set once, and bind only swaps the label,
 * the button visibility and the items.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.shared.ui.helper.context
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

open class LiveSectionVH(
    override val containerView: View,
    private val childLayout : Int,
    private val onClickPlaylist : OnListingItemClickListener<Pair<MediaEntity, List<MediaEntity>>>,
    private val onClickSeeAllPlaylist : OnListingItemClickListener<PageFriendlyId>,
    private val cornerRadius : Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    /**
     * Set by bind. Pressing see-all before the first bind would throw.
     */
    private lateinit var pageId : PageFriendlyId
    private val onClickPlaylistItem = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            // The list is read from playlistAdapter when the click happens, so it is whatever the
            // last bind set. A null data argument throws here because of !!.
            return onClickPlaylist.onListingItemClick(adapterPosition,
                Pair(data!!, playlistAdapter.getMedias()))
        }
    }
    /**
     * It is declared after onClickPlaylistItem, which reads it only on a click, after construction
     * has finished.
     */
    private var playlistAdapter: MediaAdapter =
        MediaAdapter(onClickPlaylistItem, childLayout, cornerRadius)

    init {
        containerView.findViewById<RecyclerView>(R.id.rcvMediaItems).adapter = playlistAdapter
        containerView.findViewById<RecyclerView>(R.id.rcvMediaItems).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        containerView.findViewById<TextView>(R.id.btSeeAll).setSafeOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == containerView.findViewById<TextView>(R.id.btSeeAll)) {
            onClickSeeAllPlaylist.onListingItemClick(
                adapterPosition,
                pageId
            )
        }
    }

    /**
     * overridenLabel is always used as the title, with no fallback to a playlist name. The items
     * come in as a plain list rather than a playlist entity.
     */
    open fun bind(playlist: List<MediaEntity>, overridenLabel : String, pageId: PageFriendlyId, showSeeAll : Boolean = true)  {
        this.pageId = pageId
        containerView.findViewById<TextView>(R.id.tvPlaylistName).text = overridenLabel
        containerView.findViewById<TextView>(R.id.btSeeAll).setVisibleOrGone(showSeeAll)
        playlistAdapter.setMedias(playlist)
    }
}
