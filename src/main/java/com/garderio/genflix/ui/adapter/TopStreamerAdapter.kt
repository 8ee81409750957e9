/*
 * Shows a paged list of public profiles, with an extra loading row at the end while the base
 * paging adapter says more is coming. Each page arrives through append, which first lets the base
 * class update its paging state and then submits a rebuilt list to an AsyncListDiffer. Item count,
 * view types and binding all read that differ's current list. The stored user profile is passed to
 * every bind, so setUserProfile affects rows bound after the call.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import com.garderio.data.model.page
import com.garderio.genflix.R
import com.garderio.genflix.ui.viewholder.TopStreamerVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.paging.LinearPagingAdapter
import com.garderio.shared.ui.widget.OnListingItemClickListener

class TopStreamerAdapter(
    onClickStreamerItem: OnListingItemClickListener<in PublicProfileEntity>,
    onClickRelation: OnListingItemClickListener<in PublicProfileEntity>,
    onClickShow: OnListingItemClickListener<in ShowEntity>,
    private val itemLayoutRes: Int,
    pageSize: Int = -1
) : LinearPagingAdapter<RecyclerView.ViewHolder, PublicProfileEntity>(pageSize, true, false) {

    private var userProfile: ProfileEntity? = null
    /**
     * The constructor takes contravariant listeners; the unchecked cast fixes the type parameter
     * so the same instances can be handed to TopStreamerVH.
     */
    private val onClickStreamerItem: OnListingItemClickListener<PublicProfileEntity> =
        onClickStreamerItem as OnListingItemClickListener<PublicProfileEntity>
    private val onClickRelation: OnListingItemClickListener<PublicProfileEntity> =
        onClickRelation as OnListingItemClickListener<PublicProfileEntity>
    private val onClickShow: OnListingItemClickListener<ShowEntity> =
        onClickShow as OnListingItemClickListener<ShowEntity>
    protected val listDiffer = AsyncListDiffer(this, DIFF_CALLBACK)

    enum class ViewType {
        Streamer,
        Loading
    }

    object DIFF_CALLBACK : DiffUtil.ItemCallback<PublicProfileEntity>() {
        override fun areItemsTheSame(oldItem: PublicProfileEntity, newItem: PublicProfileEntity): Boolean {
            // Rows match by profile id, so two entries whose profile is null also count as the
            // same item.
            return oldItem.profile?.id  == newItem.profile?.id
        }

        override fun areContentsTheSame(oldItem: PublicProfileEntity, newItem: PublicProfileEntity): Boolean {
            return oldItem == newItem
        }
    }

    fun getStreamers(): List<PublicProfileEntity> = listDiffer.currentList

    fun getUserProfile(): ProfileEntity? {
        return userProfile
    }

    fun setUserProfile(userProfile: ProfileEntity?) {
        this.userProfile = userProfile
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is an ordinal from getItemViewType, so it indexes straight back into
        // ViewType.values().
        return when (ViewType.values()[viewType]) {
            ViewType.Streamer -> TopStreamerVH(parent.inflate(itemLayoutRes), onClickStreamerItem, onClickRelation, onClickShow)
            ViewType.Loading -> object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_loading)) {}
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the last entry is the loading row; with 10 streamers, position 10 is
        // Loading.
        return if (position < listDiffer.currentList.size) ViewType.Streamer.ordinal else ViewType.Loading.ordinal
    }


    override fun getItemCount(): Int {
        return if (shouldShowLoadingNextView()) listDiffer.currentList.size + 1 else listDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TopStreamerVH)
            holder.bind(listDiffer.currentList[position], userProfile)
    }

    fun setStreamer(items: List<PublicProfileEntity>) {
        // Passing page 1 makes append replace the whole list instead of extending it.
        append(Result.Success(Pair(items, 1)))
    }

    override fun append(pageData: Result<Pair<List<PublicProfileEntity>, Int>>) {
        super.append(pageData)

        if (pageData is Result.Success<*>) {
            val pair = pageData.data as Pair<List<PublicProfileEntity>, Int>
            // A new list is built because currentList is read-only and the differ skips a
            // resubmitted identical list; 20 shown plus a page 3 of 10 gives 30, while page 1
            // starts empty.
            val list = if (pair.page() == 1) ArrayList<PublicProfileEntity>() else ArrayList<PublicProfileEntity>(listDiffer.currentList)
            list.addAll(pair.first)
            listDiffer.submitList(list)
        }
    }
}
