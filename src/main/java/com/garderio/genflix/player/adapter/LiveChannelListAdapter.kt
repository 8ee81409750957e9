/*
 * Feeds a RecyclerView with live channel rows. setChannels swaps in a whole new list and redraws
 * every row. onCreateViewHolder inflates the item layout and hands each holder the shared click
 * listener, and onBindViewHolder passes the entity at a given position to its holder. Until
 * setChannels is called, the list is empty and no rows are shown.
 */
package com.garderio.genflix.player.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.player.viewholder.LiveChannelVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener

class LiveChannelListAdapter(
    private val onClickChannel: OnListingItemClickListener<MediaEntity>
) : RecyclerView.Adapter<LiveChannelVH>() {

    private var channels: List<MediaEntity> = emptyList()

    fun setChannels(channels: List<MediaEntity>) {
        this.channels = channels
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveChannelVH {
        return LiveChannelVH(parent.inflate(R.layout.item_live_channel_list), onClickChannel)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun onBindViewHolder(holder: LiveChannelVH, position: Int) {
        holder.bind(channels[position])
    }
}
