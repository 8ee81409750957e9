/*
 * Shows user profiles as a ranked list, writing each row's 1-based rank into its tvNo view and
 * passing the position and gencash to the holder for the medal.
 */
package com.garderio.genflix.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.viewholder.UserWatchVH
import com.garderio.shared.ui.helper.inflate

class UserWatchAdapter(
    private val itemLayoutRes: Int
) : RecyclerView.Adapter<UserWatchVH>() {

    private val users = arrayListOf<ProfileEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserWatchVH =
        UserWatchVH(parent.inflate(itemLayoutRes))

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: UserWatchVH, position: Int) {
        holder.bind(users[position])
        holder.containerView.findViewById<TextView>(R.id.tvNo).text = (position+1).toString()
        holder.setIndexMedal(position, users[position].gencash)
    }

    fun setUsers(items: List<ProfileEntity>) {
        // New items go after existing ones, so clearUsers must be called first to replace the
        // list.
        users.addAll(items)
        notifyDataSetChanged()
    }

    fun clearUsers() {
        users.clear()
    }
}
