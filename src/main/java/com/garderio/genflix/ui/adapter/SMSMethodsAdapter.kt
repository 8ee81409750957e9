/*
 * Binds a list of product packages into data-bound rows, one SmsMethodItemBinding per row.
 * ListAdapter diffs each submitted list, matches rows by id and rebinds only those whose equals
 * check fails.
 */
package com.garderio.genflix.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.genflix.databinding.SmsMethodItemBinding

class SMSMethodsAdapter : ListAdapter<ProductPackageEntity, SMSMethodsAdapter.SMSMethodsViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SMSMethodsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = SmsMethodItemBinding.inflate(layoutInflater, parent, false)
        return SMSMethodsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SMSMethodsViewHolder, position: Int) {
        // getItem reads from the list last submitted to ListAdapter.
        val item = getItem(position)
        holder.bind(item)
    }

    inner class SMSMethodsViewHolder(private val binding: SmsMethodItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(entity: ProductPackageEntity) {
            // Only assigns the binding variable; the layout's binding expressions decide what is
            // shown.
            binding.productPackageEntity = entity
        }
    }

    /**
     * The same id means the same row, so a changed field under an unchanged id triggers a rebind
     * rather than a remove and insert.
     */
    private object DIFF_CALLBACK : DiffUtil.ItemCallback<ProductPackageEntity>() {
        override fun areItemsTheSame(oldItem: ProductPackageEntity, newItem: ProductPackageEntity): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ProductPackageEntity, newItem: ProductPackageEntity): Boolean =
            oldItem == newItem
    }

}
