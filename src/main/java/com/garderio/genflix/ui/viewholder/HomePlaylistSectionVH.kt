/*
 * Shows a titled horizontal row of a playlist's media with a see-all button. MediaAdapter sends
 * item clicks straight to onClickPlaylistItem. The button reports this holder's adapter position
 * and the playlist from the last bind. The adapter and layout manager are set up once per holder,
 * and each bind only replaces the title, the button visibility and the items. The class is open so
 * subclasses can change bind.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.shared.ui.helper.context
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

open class HomePlaylistSectionVH(
    override val containerView: View,
    onClickPlaylistItem : OnListingItemClickListener<MediaEntity>,
    private val onClickSeeAllPlaylist : OnListingItemClickListener<MediaEntity>,
    private val cornerRadius : Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    /**
     * Set by bind. Pressing see-all before the first bind would throw.
     */
    private lateinit var boundPlaylist : MediaEntity
    /**
     * Every item uses the horizontal_playlist_listing_item layout with the given cornerRadius.
     */
    private val playlistAdapter =
        MediaAdapter(onClickPlaylistItem, R.layout.horizontal_playlist_listing_item, cornerRadius)

    init {
        containerView.findViewById<RecyclerView>(R.id.rcvMediaItems).adapter = playlistAdapter
        containerView.findViewById<RecyclerView>(R.id.rcvMediaItems).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        containerView.findViewById<TextView>(R.id.btSeeAll).setSafeOnClickListener(this)
    }

    open fun bind(playlist: MediaEntity, overridenLabel: String? = null, showSeeAll : Boolean = true) {
        boundPlaylist = playlist
        // Any non-null label wins over the playlist title, even an empty string.
        containerView.findViewById<TextView>(R.id.tvPlaylistName).text =
            if (overridenLabel != null) overridenLabel else playlist.titleLocalized
        containerView.findViewById<TextView>(R.id.btSeeAll).setVisibleOrGone(showSeeAll)
        playlistAdapter.setMedias(playlist.items())
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the button, so only see-all clicks reach
        // onClickSeeAllPlaylist.
        if (v == containerView.findViewById<TextView>(R.id.btSeeAll)) {
            onClickSeeAllPlaylist.onListingItemClick(
                adapterPosition,
                boundPlaylist
            )
        }
    }
}
