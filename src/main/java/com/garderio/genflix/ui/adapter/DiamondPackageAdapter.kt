/*
 * Shows diamond packages as a ListAdapter, so callers push data with submitList and DiffUtil works
 * out the row changes. A click highlights the tapped row and resets the background of the row
 * highlighted before it. The highlight is kept on views through lastModifiedViewHolder rather than
 * in the item data. Subclasses react to a selection by overriding onDiamondPackageClicked.
 */
package com.garderio.genflix.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.ProductPackageEntity as PPE
import com.garderio.genflix.R

/**
 * Simple Recycler Adapter to handle the displaying/updating of diamond packages available
 *
 */
open class DiamondPackageAdapter(
    private val itemLayoutRes: Int,
) : ListAdapter<PPE, DiamondPackageAdapter.DiamondPackageViewHolder>(DIFF_CALLBACK) {

    /**
     * The holder whose background was last set to the highlight. It is null until the first click.
     */
    var lastModifiedViewHolder: RecyclerView.ViewHolder? = null

    /**
     * Empty hook that the click handler calls with the tapped package. Subclasses override it to
     * act on a selection.
     */
    open fun onDiamondPackageClicked(item: PPE) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiamondPackageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false)
        return DiamondPackageViewHolder(view)
    }

    override fun onBindViewHolder(holder: DiamondPackageViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class DiamondPackageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The listener is set once per holder, not in bind, so it reads adapterPosition at click
         * time instead of a stale position.
         */
        init {
            itemView.setOnClickListener {
                //Update the last view holder that was modified
                lastModifiedViewHolder?.let {viewHolder ->
                    if(viewHolder != this){
                        // The old holder is asked to rebind so its row reflects the reset
                        // background.
                        val oldPosition = viewHolder.adapterPosition
                        viewHolder.itemView.setBackgroundResource(R.drawable.diamond_listing_item_bg)
                        notifyItemChanged(oldPosition)
                    }
                }

                itemView.setBackgroundResource(R.drawable.diamond_listing_item_highlight_bg)
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or a layout is
                // pending. In that case the item lookup and callback are skipped, but the
                // highlight still changes.
                if (position != RecyclerView.NO_POSITION) getItem(position)?.let {
                    onDiamondPackageClicked(it)
                }
                lastModifiedViewHolder = this
            }
        }

        /**
         * Only the amount text is set here. The background is not touched, so the highlight is not
         * restored by rebinding.
         */
        fun bind(item: PPE?) {
            item?.let {
                val tvDiamondsPackageAmount: TextView = itemView.findViewById(R.id.tvDiamondsPackageAmount)
                tvDiamondsPackageAmount.text = it.amount.toString()

            }
        }
    }


    /**
     * DiffUtil implementation to calculate tasks which data to change via animation
     * Depends on id as unique identifier
     */
    private object DIFF_CALLBACK : DiffUtil.ItemCallback<PPE>() {
        /**
         * Rows are the same item when their ids match, even if other fields changed.
         */
        override fun areItemsTheSame(oldItem: PPE, newItem: PPE): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Compares with equals. Any difference rebinds that row.
         */
        override fun areContentsTheSame(oldItem: PPE, newItem: PPE): Boolean {
            return oldItem == newItem
        }
    }
}
