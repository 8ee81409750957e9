/*
 * Builds a vertical live page from horizontal sections, where each AdapterItem's viewType picks a
 * section view holder and its itemData supplies that section's content. The current list lives in
 * an AsyncListDiffer, which diffs new submissions off the main thread and then drives the item
 * count, view types and binding. setPageData stores the page data, submits the items and reports
 * completion through a callback. The nested adapters and the click and load-more listeners are
 * passed in at construction and handed to the section holders as they are created.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.model.AdapterItem
import com.garderio.genflix.ui.model.LivePageData
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.ui.viewholder.LiveSectionVH
import com.garderio.genflix.ui.viewholder.ShowSectionVH
import com.garderio.genflix.ui.viewholder.ShowVodSectionVH
import com.garderio.genflix.ui.viewholder.TopStreamerSectionVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener

class LivePageAdapter(
    private val onClickLiveTvItem: OnListingItemClickListener<Pair<MediaEntity, List<MediaEntity>>>,
    private val onClickSeeAllLiveTvItem: OnListingItemClickListener<PageFriendlyId>,
    private val onClickSeeAllShowItem: OnListingItemClickListener<List<ShowEntity>>,
    private val onLoadMoreShow: OnListingItemClickListener<Boolean>,
    private val onLoadMoreShowVod: OnListingItemClickListener<Boolean>,
    private val onClickSeeAllTopStreamer: OnListingItemClickListener<Any>,
    private val thumbnailCornerRadius: Int,
    private val liveTvLabel: String,
    private val interactiveTvLabel: String,
    private val liveShowLabel: String,
    private val liveshowVodLabel: String,
    private val topStreamerLabel: String,
    private val streamerAdapter: TopStreamerAdapter,
    private val showAdapter: ShowAdapter,
    private val showVodAdapter: MediaAdapter
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These codes must match the viewType values of the AdapterItems the caller submits, or
     * onCreateViewHolder throws.
     */
    companion object {
        const val TYPE_LIVE_TV = 10
        const val TYPE_INTERACTIVE_TV = 20
        const val TYPE_SHOW = 30
        const val TYPE_SHOW_VOD = 35
        const val TYPE_TOP_STREAMER = 60
    }

    private var livePageData: LivePageData? = null
    /**
     * currentList is read by getItemCount, getItemViewType and onBindViewHolder, so the adapter
     * always reflects the last list the differ committed.
     */
    private val listDiffer = AsyncListDiffer<AdapterItem>(this, DIFF_CALLBACK)

    /**
     * Calls onDifferFinish once for this submission, from whichever of the list listener or the
     * commit callback gets to it first.
     */
    fun setPageData(livePageData: LivePageData, adapterItems: List<AdapterItem>, onDifferFinish: () -> Unit) {
        this.livePageData = livePageData
        // Shared by the listener and the commit callback. When the list really changes, the
        // listener fires before the commit callback, sets this flag, and so stops a second call.
        var notified = false
        // One-shot listener: notifies once the submitted list is applied, then unregisters itself
        val listener =
            object : AsyncListDiffer.ListListener<AdapterItem> {

                override fun onCurrentListChanged(
                    previousList: MutableList<AdapterItem>,
                    currentList: MutableList<AdapterItem>
                ) {
                    notified = true
                    onDifferFinish()
                    listDiffer.removeListListener(this)
                }
            }
        listDiffer.addListListener(listener)
        // If the same list instance is already current, submitList returns early without notifying
        // listeners; the commit callback still runs, so onDifferFinish runs there instead.
        listDiffer.submitList(adapterItems) {
            // Stays false only when the listener never fired, so the listener is unregistered here
            // so that it cannot fire later for another submission.
            if (!notified) {
                listDiffer.removeListListener(listener)
                onDifferFinish()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return listDiffer.currentList[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LIVE_TV -> {
                LiveSectionVH(
                    parent.inflate(R.layout.horizontal_live_tab_section_item),
                    R.layout.horizontal_live_content_listing_item,
                    onClickLiveTvItem,
                    onClickSeeAllLiveTvItem,
                    thumbnailCornerRadius
                )
            }

            // Uses the same section layout as TYPE_LIVE_TV and differs only in the row item layout
            // passed to LiveSectionVH.
            TYPE_INTERACTIVE_TV -> {
                LiveSectionVH(
                    parent.inflate(R.layout.horizontal_live_tab_section_item),
                    R.layout.horizontal_playlist_listing_item,
                    onClickLiveTvItem,
                    onClickSeeAllLiveTvItem,
                    thumbnailCornerRadius
                )
            }

            // The same showAdapter instance goes to every ShowSectionVH this adapter creates.
            TYPE_SHOW -> {
                ShowSectionVH(
                    parent.inflate(R.layout.horizontal_live_tab_section_item),
                    showAdapter,
                    onClickSeeAllShowItem,
                    onLoadMoreShow
                )
            }

            TYPE_SHOW_VOD -> {
                ShowVodSectionVH(
                    parent.inflate(R.layout.horizontal_live_tab_section_item),
                    showVodAdapter,
                    onLoadMoreShowVod,
                    onClickSeeAllLiveTvItem
                )
            }

            TYPE_TOP_STREAMER -> {
                TopStreamerSectionVH(
                    parent.inflate(R.layout.horizontal_live_tab_section_item),
                    onClickSeeAllTopStreamer,
                    streamerAdapter
                )
            }

            else -> {
                // createCustomViewHolder returns null here, so any view type not listed above
                // throws.
                createCustomViewHolder(parent, viewType) ?: throw Exception("Invalid view holder type $viewType")
            }
        }
    }

    open fun createCustomViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? = null

    override fun getItemCount(): Int {
        return listDiffer.currentList.size
    }

    object DIFF_CALLBACK : DiffUtil.ItemCallback<AdapterItem>() {
        /**
         * Items match only when itemData is the same object. A reloaded list that is equal but a
         * new instance counts as a different item, so it is removed and inserted again rather than
         * updated in place.
         */
        override fun areItemsTheSame(
            oldItem: AdapterItem,
            newItem: AdapterItem
        ): Boolean {
            if (oldItem.viewType != newItem.viewType) return false
            return oldItem.itemData === newItem.itemData
        }

        override fun areContentsTheSame(
            oldItem: AdapterItem,
            newItem: AdapterItem
        ): Boolean {
            if (oldItem.viewType != newItem.viewType) return false
            // Compares with AdapterItem's equals after the viewType check.
            return oldItem == newItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = listDiffer.currentList[position] ?: return
        if (holder is LiveSectionVH) {
            // One view holder class serves two types, so the view type chooses the label and the
            // PageFriendlyId. For example, TYPE_INTERACTIVE_TV binds with interactiveTvLabel and
            // PageFriendlyId.interactive.
            when (holder.itemViewType) {
                TYPE_LIVE_TV -> {
                    // Because of type erasure, the safe cast checks only that itemData is a List,
                    // not its element type. Data that is not a List returns early and leaves the
                    // holder showing whatever it was bound to before.
                    val ctcWithOthers =
                        item.itemData as? List<MediaEntity> ?: return
                    holder.bind(ctcWithOthers, liveTvLabel, PageFriendlyId.channels)
                }

                TYPE_INTERACTIVE_TV -> {
                    val ctcWithOthers = item.itemData as? List<MediaEntity> ?: return
                    holder.bind(ctcWithOthers, interactiveTvLabel, PageFriendlyId.interactive)
                }
            }

        } else if (holder is ShowVodSectionVH) {
            // ShowVodSectionVH is checked before ShowSectionVH, and each holder class is bound
            // with its own label.
            val ctcWithOthers = item.itemData as? List<MediaEntity> ?: return
            holder.bind(ctcWithOthers, liveshowVodLabel)
        } else if (holder is ShowSectionVH) {
            val ctcWithOthers = item.itemData as? List<ShowEntity> ?: return
            holder.bind(ctcWithOthers, liveShowLabel)
        } else if (holder is TopStreamerSectionVH) {
            val ctcWithOthers = item.itemData as? List<PublicProfileEntity> ?: return
            holder.bind(ctcWithOthers, topStreamerLabel)
        } else {
            // bindCustomViewHolder is empty, so any other holder gets no binding.
            bindCustomViewHolder(holder)
        }
    }

    open fun bindCustomViewHolder(holder: RecyclerView.ViewHolder) {

    }
}
