/*
 * Displays a paged list of MediaEntity rows in a RecyclerView, using a live-show layout or the
 * supplied item layout for each entry, plus a trailing loading row. Pages arrive through append,
 * and setMedias feeds into it as page 1. The superclass sees each result first. A successful page
 * then either replaces the AsyncListDiffer's list (page 1) or is added after it. Item count, view
 * type and binding all read listDiffer.currentList, so any position past its end is the loading
 * row.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.data.model.Result
import com.garderio.data.model.page
import com.garderio.genflix.R
import com.garderio.genflix.ui.viewholder.MediaItemVH
import com.garderio.genflix.ui.viewholder.ShowVodItemVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.paging.LinearPagingAdapter
import com.garderio.shared.ui.widget.OnListingItemClickListener

open class MediaAdapter(
        private val onClickPlaylistItem: OnListingItemClickListener<MediaEntity>,
        private val itemLayoutRes: Int,
        private val cornerRadius: Int,
        pageSize: Int = -1,
        private val isVisibileStreamerInfo: Boolean = true
) : LinearPagingAdapter<RecyclerView.ViewHolder, MediaEntity>(pageSize, true, false) {

	/**
	 * Holds the displayed list and computes its diffs in the background, so every read goes
	 * through currentList rather than a local copy.
	 */
	protected val listDiffer = AsyncListDiffer(this, DIFF_CALLBACK)

	object DIFF_CALLBACK : DiffUtil.ItemCallback<MediaEntity>() {
		override fun areItemsTheSame(oldItem: MediaEntity, newItem: MediaEntity): Boolean {
			// Entries with the same id count as one item that moved or changed, not as a removal
			// plus an insert.
			return oldItem.id == newItem.id
		}

		override fun areContentsTheSame(oldItem: MediaEntity, newItem: MediaEntity): Boolean {
			return oldItem == newItem
		}
	}

	enum class ViewType {
		Show, Media, Loading
	}

	fun getMedias() = listDiffer.currentList

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

		// getItemViewType returns an enum ordinal, so indexing values() maps it back to the same
		// constant.
		val viewtype = ViewType.values()[viewType]

		return when (viewtype) {
			ViewType.Show -> ShowVodItemVH(parent.inflate(R.layout.layout_live_show), onClickPlaylistItem, cornerRadius)
			ViewType.Media -> MediaItemVH(parent.inflate(itemLayoutRes), onClickPlaylistItem, cornerRadius)
			ViewType.Loading -> object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_loading)) {}
		}
	}

	override fun getItemViewType(position: Int): Int {

		// Positions at or past the list size belong to the extra row that getItemCount adds.
		if (position >= listDiffer.currentList.size) return ViewType.Loading.ordinal

		return if (listDiffer.currentList[position].isLiveshowVod()) ViewType.Show.ordinal
		else ViewType.Media.ordinal
	}

	override fun getItemCount(): Int {
		// For example, 20 medias with the next-page loader showing gives 21 rows, and row 20 is
		// the Loading type.
		return if (shouldShowLoadingNextView()) listDiffer.currentList.size + 1 else listDiffer.currentList.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		// The loading holder matches neither branch, so nothing is bound to it.
		if (holder is MediaItemVH)
			holder.bind(listDiffer.currentList[position])
		else if (holder is ShowVodItemVH)
			holder.bind(listDiffer.currentList[position], isVisibileStreamerInfo)
	}

	fun setMedias(items: List<MediaEntity>) {
		append(Result.Success(items to 1))
	}

	override fun append(pageData: Result<Pair<List<MediaEntity>, Int>>) {
		// The superclass is called for every result, including failures, before the list is
		// touched.
		super.append(pageData)

		if (pageData is Result.Success) {
			val pair = pageData.data as Pair<List<MediaEntity>, Int>

			val newList = mutableListOf<MediaEntity>().apply {
				//if causes of reset remove old data
				if (pair.page() == 1) {
				} else {
					addAll(listDiffer.currentList)
				} //else old data
				addAll(pair.first) //new data
			}

			// submitList diffs asynchronously, so getMedias can still return the previous list
			// right after this call.
			listDiffer.submitList(newList)
		}
	}

}
