/*
 * Shows a titled horizontal strip of streamer profiles, reusing the playlist section layout, with
 * the items rendered by TopStreamerAdapter. bind stores the list it was given before passing it to
 * the adapter. The see-all click forwards that stored list, so bind must have run before the
 * button can be tapped.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.PublicProfileEntity
import com.garderio.genflix.ui.adapter.TopStreamerAdapter
import com.garderio.shared.ui.helper.getContext
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_section_playlist.*

class TopStreamerSectionVH(
    override val containerView: View,
    onClickSeeAllStreamer: OnListingItemClickListener<Any>,
    private val streamerAdapter: TopStreamerAdapter
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {
    // Read only in onClick; a see-all tap before the first bind would throw
    // UninitializedPropertyAccessException.
    private lateinit var boundStreamer: List<PublicProfileEntity>
    private val  onClickSeeAllStreamer =
        onClickSeeAllStreamer

    init {
        rcvMediaItems.adapter = streamerAdapter
        // The orientation argument makes the strip scroll horizontally, and false keeps the items
        // in normal order.
        rcvMediaItems.layoutManager = LinearLayoutManager(getContext(),DividerItemDecoration.HORIZONTAL,false)
        btSeeAll.setSafeOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when(v){
            btSeeAll -> {
                // The listener is typed Any and receives the whole bound list together with this
                // row's position.
                onClickSeeAllStreamer.onListingItemClick(adapterPosition,boundStreamer)
            }
        }
    }

    fun bind(streamer: List<PublicProfileEntity>,overridenLabel: String? = null, showSeeAll: Boolean = true) {
        this.boundStreamer = streamer
        // A null label shows an empty title, since that is the default when no label is passed.
        tvPlaylistName.text = overridenLabel
        btSeeAll.setVisibleOrGone(showSeeAll)
        streamerAdapter.setStreamer(streamer)
    }

}
