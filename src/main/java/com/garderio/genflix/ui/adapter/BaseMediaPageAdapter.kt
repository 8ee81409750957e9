/*
 * Shows a media page as RecyclerView rows (carousel, playlists, available-now and
 * continue-watching), with changes diffed by an AsyncListDiffer. Callers build AdapterItems and
 * hand them to setPageData. The differ's current list then drives the item count, the view types
 * and the binding. Subclasses can add view types through createCustomViewHolder and
 * bindCustomViewHolder. Carousel holders share the injected Timer and rotate only while attached
 * to the window.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.model.AdapterItem
import com.garderio.genflix.ui.model.MediaPageData
import com.garderio.genflix.ui.viewholder.HomeAvailableNowVH
import com.garderio.genflix.ui.viewholder.HomeCarouselSectionVH
import com.garderio.genflix.ui.viewholder.HomePlaylistSectionVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener

import java.util.Timer

abstract class BaseMediaPageAdapter(
    private val rotateTimer: Timer,
    private val onClickMediaItem: OnListingItemClickListener<MediaEntity>,
    private val onClickToPlayMedia: OnListingItemClickListener<MediaEntity>,
    private val onClickSeeAllPlaylist: OnListingItemClickListener<MediaEntity>,
    private val onClickSeeAllHistory: OnListingItemClickListener<Any>,
    private val thumbnailCornerRadius: Int,
    private val carouselHeight: Int,
    private val continueWatchingLabel: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read-only view of the last page data passed to setPageData. It is updated at once, so it can
     * run ahead of the rows still being diffed.
     */
    val pageData: MediaPageData?
        get() = mediaPageData
    open val CONTINUE_WATCHING_POSITION: Int = 1

    /**
     * Row view types. A subclass's custom types must differ from these four, because only
     * unmatched types reach createCustomViewHolder.
     */
    companion object {
        const val TYPE_CAROUSEL = 10
        const val TYPE_HORIZONTAL_PLAYLIST = 20
        const val TYPE_AVAILABLE_NOW = 30
        const val TYPE_CONTINUE_WATCHING_PLAYLIST = 40
    }

    object DIFF_CALLBACK : DiffUtil.ItemCallback<AdapterItem>() {
        /**
         * Rows of different types never match. Two media rows match by id, so a playlist refreshed
         * with new contents keeps its row. Any other data matches only when it is the same object.
         */
        override fun areItemsTheSame(oldAdapterItem: AdapterItem, newAdapterItem: AdapterItem): Boolean {
            val oldMediaData = oldAdapterItem.itemData as? MediaEntity
            val newMediaData = newAdapterItem.itemData as? MediaEntity
            return if (oldAdapterItem.viewType != newAdapterItem.viewType) {
                false
            } else if (oldMediaData != null && newMediaData != null) {
                oldMediaData.id == newMediaData.id // Same Media
            } else {
                oldAdapterItem.itemData === newAdapterItem.itemData // Same reference
            }
        }

        /**
         * Only media rows can count as unchanged, so a row with non-media data is always rebound.
         * Media rows must be equal and have equal child items in order. For example, child lists
         * of sizes 5 and 6 fail at the size check, while two null lists pass.
         */
        override fun areContentsTheSame(oldAdapterItem: AdapterItem, newAdapterItem: AdapterItem): Boolean {
            if (oldAdapterItem.viewType != newAdapterItem.viewType) {
                return false
            }

            val oldMediaData = oldAdapterItem.itemData as? MediaEntity
            val newMediaData = newAdapterItem.itemData as? MediaEntity

            if (oldMediaData == null || newMediaData == null) {
                return false
            }

            if (oldMediaData != newMediaData) {
                return false
            }

            if (oldMediaData.items?.size != newMediaData.items?.size) {
                return false
            }

            oldMediaData.items?.forEachIndexed { index, mediaEntity ->
                if (mediaEntity != newMediaData.items?.get(index)) {
                    return false
                }
            }

            return true
        }

    }

    private var mediaPageData: MediaPageData? = null
    private val listDiffer = AsyncListDiffer<AdapterItem>(this, DIFF_CALLBACK)

    /**
     * Stores the page data, then submits the rows. The one-shot listener calls onDifferFinish once
     * the differ publishes the new list, then removes itself so later submissions don't trigger
     * it.
     */
    fun setPageData(mediaPageData: MediaPageData, adapterItems: List<AdapterItem>, onDifferFinish: () -> Unit) {
        this.mediaPageData = mediaPageData
        listDiffer.addListListener(object : AsyncListDiffer.ListListener<AdapterItem> {
            override fun onCurrentListChanged(
                previousList: MutableList<AdapterItem>,
                currentList: MutableList<AdapterItem>
            ) {
                onDifferFinish()
                listDiffer.removeListListener(this)
            }
        })
        listDiffer.submitList(adapterItems)
    }

    /**
     * Positions index the differ's current list, which is the list RecyclerView has been notified
     * of.
     */
    override fun getItemViewType(position: Int): Int {
        return listDiffer.currentList[position].viewType
    }

    open fun createCustomViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return null
    }

    open fun bindCustomViewHolder(holder: RecyclerView.ViewHolder, mediaData: MediaEntity) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CAROUSEL ->
                HomeCarouselSectionVH(
                    parent.inflate(R.layout.home_carousel_section_item),
                    rotateTimer,
                    onClickMediaItem,
                    carouselHeight
                )
            TYPE_HORIZONTAL_PLAYLIST ->
                HomePlaylistSectionVH(
                    parent.inflate(R.layout.horizontal_playlist_section_item),
                    onClickMediaItem,
                    onClickSeeAllPlaylist,
                    thumbnailCornerRadius
                )
            TYPE_AVAILABLE_NOW ->
                HomeAvailableNowVH(
                    parent.inflate(R.layout.home_available_now_item),
                    onClickMediaItem,
                    onClickToPlayMedia,
                    thumbnailCornerRadius
                )
            // Continue-watching reuses the playlist holder and layout, but tapping an item plays
            // it directly. See-all goes to the history listener, cast to the media type the holder
            // expects.
            TYPE_CONTINUE_WATCHING_PLAYLIST ->
                HomePlaylistSectionVH(
                    parent.inflate(R.layout.horizontal_playlist_section_item),
                    onClickToPlayMedia,
                    onClickSeeAllHistory as OnListingItemClickListener<MediaEntity>,
                    thumbnailCornerRadius
                )
            else -> {
                // Types not handled above go to the subclass hook. A null result fails with an
                // exception that names the type.
                return createCustomViewHolder(parent, viewType)
                    ?: throw Exception("Invalid view holder type $viewType")
            }
        }
    }

    override fun getItemCount(): Int {
        return listDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Rows whose data is not a MediaEntity are left unbound.
        val mediaData = listDiffer.currentList[position].itemData as? MediaEntity ?: return
        when (holder) {
            is HomeCarouselSectionVH -> {
                holder.bind(mediaData)
            }
            is HomePlaylistSectionVH -> {
                // Two view types share HomePlaylistSectionVH, so the view type picks the bind
                // call. Continue-watching rows also get the label.
                when (holder.itemViewType) {
                    TYPE_HORIZONTAL_PLAYLIST -> {
                        holder.bind(mediaData)
                    }
                    TYPE_CONTINUE_WATCHING_PLAYLIST -> {
                        holder.bind(mediaData, continueWatchingLabel, false)
                    }
                }
            }
            is HomeAvailableNowVH -> {
                holder.bind(mediaData)
            }
            else -> {
                // Holders from createCustomViewHolder are bound by the subclass.
                bindCustomViewHolder(holder, mediaData)
            }
        }
    }


    /**
     * Rotation starts when the carousel row is attached and stops in onViewDetachedFromWindow, so
     * it runs only while the holder is on screen.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is HomeCarouselSectionVH) {
            holder.startRotation()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is HomeCarouselSectionVH) {
            holder.stopRotation()
        }
    }
}
