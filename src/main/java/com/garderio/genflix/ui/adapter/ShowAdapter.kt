/*
 * Shows a paged list of shows with an optional trailing loading row, using a row layout and corner
 * radius chosen by the caller. append gives each result to the paging base class. On success it
 * either replaces the differ's list or extends it with the new shows. setShow feeds a fixed list
 * through the same append path, tagged with 1 as its Int. Item count and view type are both
 * derived from the differ's current list.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import com.garderio.data.model.page
import com.garderio.genflix.R
import com.garderio.genflix.ui.viewholder.ShowItemVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.paging.LinearPagingAdapter
import com.garderio.shared.ui.widget.OnListingItemClickListener

class ShowAdapter(
    private val onClickShowItem: OnListingItemClickListener<ShowEntity>,
    private val itemLayoutRes: Int,
    private val cornerRadius: Int,
    pageSize: Int = -1
) : LinearPagingAdapter<RecyclerView.ViewHolder, ShowEntity>(pageSize, true, false) {

    /**
     * Holds the rows; getShows returns its current list, which changes only after an asynchronous
     * diff completes.
     */
    protected val listDiffer: AsyncListDiffer<ShowEntity> =
        AsyncListDiffer(this, DIFF_CALLBACK)

    fun getShows(): List<ShowEntity> {
        return listDiffer.currentList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (ViewType.values()[viewType]) {
            ViewType.Show -> ShowItemVH(
                parent.inflate(itemLayoutRes),
                onClickShowItem, cornerRadius
            )
            ViewType.Loading -> object :
                RecyclerView.ViewHolder(parent.inflate(R.layout.item_loading)) {}

        }

    override fun getItemViewType(position: Int): Int {
        // Indices below the list size are shows; with 10 shows and the loader visible, index 10 is
        // the loading row.
        return if (position < listDiffer.currentList.size) {
            ViewType.Show.ordinal
        } else
            ViewType.Loading.ordinal
    }

    override fun getItemCount(): Int {
        return if (shouldShowLoadingNextView()) {
            listDiffer.currentList.size + 1
        } else
            listDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ShowItemVH -> holder.bind(listDiffer.currentList[position])
        }
    }

    fun setShow(items: List<ShowEntity>) {
        // Goes through append, so the base class also receives this result; whether it replaces
        // the rows depends on what page() reports for this pair.
        append(Result.Success(Pair(items, 1)))
    }

    enum class ViewType {
        Show,
        Loading
    }

    object DIFF_CALLBACK : DiffUtil.ItemCallback<ShowEntity>() {
        override fun areItemsTheSame(oldItem: ShowEntity, newItem: ShowEntity) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ShowEntity, newItem: ShowEntity) =
            oldItem == newItem
    }

    override fun append(pageData: Result<Pair<List<ShowEntity>, Int>>) {
        super.append(pageData)
        when (pageData) {
            is Result.Success<*> -> {
                (pageData as Result.Success<Pair<List<ShowEntity>, Int>>).let {
                    // When page() is 1 the existing rows are dropped, so reloading from the start
                    // does not duplicate shows.
                    val list = if (it.data.page() == 1) {
                        arrayListOf<ShowEntity>()
                    } else {
                        listDiffer.currentList.toMutableList()
                    }
                    list.addAll(it.data.first)
                    listDiffer.submitList(list)
                }
            }
            else -> {}
        }
    }
}
