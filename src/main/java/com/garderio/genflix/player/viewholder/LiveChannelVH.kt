/*
 * Shows one live channel as a list row: bind stores the channel and puts its localized name in
 * tvChannelTitle, and a row click passes the adapter position and the stored channel to the
 * listener.
 */
package com.garderio.genflix.player.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer

class LiveChannelVH(override val containerView: View,
                    private val onClickChannel: OnListingItemClickListener<MediaEntity>) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

    lateinit var boundChannel: MediaEntity

    init {
        itemView.setOnClickListener {
            // boundChannel is only set by bind, so a click before the first bind would throw
            // UninitializedPropertyAccessException.
            onClickChannel.onListingItemClick(adapterPosition, boundChannel)
        }
    }

    fun bind(channel: MediaEntity) {
        boundChannel = channel

        val textView = containerView.findViewById<TextView>(R.id.tvChannelTitle)
        textView.text = channel.channelNameLocalized
    }
}
