/*
 * Shows a user's existing subscriptions as a ListAdapter driven by submitList and DiffUtil. Rows
 * are built with data binding. Each row binding gets its subscription entity and the
 * ExistingSubscriptionInterface passed to the adapter, so the layout can reach both. Diffing
 * treats rows with the same packageId as the same subscription.
 */
package com.garderio.genflix.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.SubscriptionEntity2
import com.garderio.genflix.databinding.ItemExistingSubscriptionBinding

import timber.log.Timber

class ExistingSubscriptionAdapter(private val existingSubscriptionInterface: ExistingSubscriptionInterface) : ListAdapter<SubscriptionEntity2, ExistingSubscriptionAdapter.ExistingSubscriptionItemVH>(
    DIFF_CALLBACK) {

    /**
     * Holds the generated binding for one row. bindModel just sets the binding variables, and the
     * layout decides what to show from them.
     */
    inner class ExistingSubscriptionItemVH(private val binding: ItemExistingSubscriptionBinding,
                                     private val vhInterface: ExistingSubscriptionInterface) : RecyclerView.ViewHolder(binding.root){
        fun bindModel(subscription: SubscriptionEntity2){
            binding.subscriptionEntity = subscription
            // The same interface instance is set on every row's binding.
            binding.subscriptionInterface = vhInterface
        }
    }

    /**
     * DiffUtil implementation to calculate tasks which data to change via animation
     * Depends on packageId as unique identifier
     */
    private object DIFF_CALLBACK : DiffUtil.ItemCallback<SubscriptionEntity2>() {
        /**
         * Subscriptions are matched by packageId, so a renewed entry with the same packageId
         * updates its row instead of being removed and inserted.
         */
        override fun areItemsTheSame(oldItem: SubscriptionEntity2, newItem: SubscriptionEntity2): Boolean {
            return oldItem.packageId == newItem.packageId
        }

        /**
         * Compares with equals. Any changed field rebinds the row.
         */
        override fun areContentsTheSame(oldItem: SubscriptionEntity2, newItem: SubscriptionEntity2): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExistingSubscriptionItemVH {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        val itemBinding = ItemExistingSubscriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ExistingSubscriptionItemVH(itemBinding, existingSubscriptionInterface)
    }

    override fun onBindViewHolder(holder: ExistingSubscriptionItemVH, position: Int) {
        // Logs the bound item and the current item count at info level each time a row binds.
        Timber.i("account subscriptions ${getItem(position)} ${itemCount}")
        holder.bindModel(getItem(position))
    }
}
