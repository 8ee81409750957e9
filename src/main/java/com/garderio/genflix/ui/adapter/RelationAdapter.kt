/*
 * Shows a paged list of profiles with an optional trailing loading row, and feeds each page into
 * an AsyncListDiffer so row changes are worked out on a background thread. append passes every
 * result to the paging base class. On success it either replaces the list when the page is 1 or
 * adds the new profiles after the current ones. getItemCount and getItemViewType both read the
 * differ's current list, so any position past its end is the loading row. setUserProfile stores a
 * profile that is handed to every bound row.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ProfileEntity
import com.garderio.data.model.Result
import com.garderio.data.model.page
import com.garderio.genflix.R
import com.garderio.genflix.ui.viewholder.RelationVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.paging.LinearPagingAdapter
import com.garderio.shared.ui.widget.OnListingItemClickListener

class RelationAdapter(
    private val onClickProfileItem: OnListingItemClickListener<ProfileEntity>,
    private val onClickFollowItem: OnListingItemClickListener<ProfileEntity>,
    private val onClickUnFollowItem: OnListingItemClickListener<ProfileEntity>,
    pageSize: Int = -1
) : LinearPagingAdapter<RecyclerView.ViewHolder, ProfileEntity>(pageSize, true, false) {

    /**
     * Holds the displayed rows; always read currentList here, since submitList swaps the new list
     * in only after the diff finishes.
     */
    protected val listDiffer: AsyncListDiffer<ProfileEntity> =
        AsyncListDiffer(this, DIFF_CALLBACK)

    private var userProfile: ProfileEntity? = null

    fun getProfiles(): List<ProfileEntity> {
        return listDiffer.currentList
    }

    /**
     * Only stores the value and notifies nothing, so rows already on screen keep the profile they
     * were bound with until they are rebound.
     */
    fun setUserProfile(userProfile: ProfileEntity?) {
        this.userProfile = userProfile
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (ViewType.values()[viewType]) {
            ViewType.Profile -> RelationVH(
                parent.inflate(R.layout.layout_relation_list),
                onClickProfileItem,
                onClickFollowItem,
                onClickUnFollowItem
            )
            ViewType.Loading -> object :
                RecyclerView.ViewHolder(parent.inflate(R.layout.item_loading)) {}

        }

    /**
     * Positions inside the current list are profiles; the one extra slot added by getItemCount,
     * e.g. position 20 with 20 profiles, is the loading row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < listDiffer.currentList.size) {
            ViewType.Profile.ordinal
        } else
            ViewType.Loading.ordinal
    }

    override fun getItemCount(): Int {
        // With 20 profiles and shouldShowLoadingNextView true this reports 21, and the last slot
        // is the loading row.
        return if (shouldShowLoadingNextView()) {
            listDiffer.currentList.size + 1
        } else
            listDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading holders match no branch and get nothing bound.
        when (holder) {
            is RelationVH -> holder.bind(listDiffer.currentList[position], userProfile)
        }
    }

    enum class ViewType {
        Profile,
        Loading
    }

    /**
     * Rows are matched by id and redrawn only when equals reports a change.
     */
    object DIFF_CALLBACK : DiffUtil.ItemCallback<ProfileEntity>() {
        override fun areItemsTheSame(oldItem: ProfileEntity, newItem: ProfileEntity) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ProfileEntity, newItem: ProfileEntity) =
            oldItem == newItem
    }

    override fun append(pageData: Result<Pair<List<ProfileEntity>, Int>>) {
        // The base class sees every result, failed ones included, before the list is touched.
        super.append(pageData)
        when (pageData) {
            is Result.Success<*> -> {
                (pageData as Result.Success<Pair<List<ProfileEntity>, Int>>).let {
                    // A first page starts from an empty list so its data replaces the old rows;
                    // later pages copy currentList because that list cannot be changed in place.
                    val list = if (it.data.page() == 1) {
                        arrayListOf<ProfileEntity>()
                    } else {
                        listDiffer.currentList.toMutableList()
                    }
                    list.addAll(it.data.first)
                    // Submitting a new list instance lets the differ compare it against the old
                    // one and dispatch only the needed updates.
                    listDiffer.submitList(list)
                }
            }
            else -> {}
        }
    }
}
