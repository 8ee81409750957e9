/*
 * Shows media episodes in a RecyclerView. The click listener and corner radius are handed to each
 * created holder, and the list is only appended to or cleared.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.ui.viewholder.EpisodeItemVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener

class EpisodeAdapter(
        onClickPlaylistItem: OnListingItemClickListener<MediaEntity>,
        private val itemLayoutRes: Int,
        private val cornerRadius: Int
): RecyclerView.Adapter<EpisodeItemVH>() {
    private val onClickPlaylistItem = onClickPlaylistItem as OnListingItemClickListener<MediaEntity>
    private val episodes = mutableListOf<MediaEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeItemVH {
        val view = parent.inflate(itemLayoutRes)
        // Every holder gets the same listener and cornerRadius, so a change to either needs a new
        // adapter.
        return EpisodeItemVH(view, onClickPlaylistItem, cornerRadius)
    }

    override fun getItemCount(): Int {
        return episodes.size
    }

    override fun onBindViewHolder(holder: EpisodeItemVH, position: Int) {
        val episode = episodes[position]
        holder.bind(episode)
    }

    /**
     * Appends to the current episodes rather than replacing them, so call clearMedias first to
     * load a fresh list.
     */
    fun setMedias(items: List<MediaEntity>) {
        episodes.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Clears without notifying. The screen catches up at the next notify call.
     */
    fun clearMedias() {
        episodes.clear()
    }
}
