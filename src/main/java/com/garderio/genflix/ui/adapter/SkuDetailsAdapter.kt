/*
 * Lists billing SkuDetails in a layout the caller chooses, showing a title and a price on each
 * row. Taps on a row's purchase button are passed to onSkuDetailsClicked, which subclasses
 * override. setSkuDetailsList swaps in the whole list and redraws every row, but skips the redraw
 * when the new list equals the old one.
 */
package com.garderio.genflix.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.SkuDetails
import com.google.android.material.button.MaterialButton
import com.garderio.genflix.R

open class SkuDetailsAdapter(
    @LayoutRes private val itemLayoutRes: Int
) : RecyclerView.Adapter<SkuDetailsAdapter.SkuDetailsViewHolder>() {

    private var skuDetailsList: List<SkuDetails> = emptyList()

    override fun getItemCount(): Int {
        return skuDetailsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkuDetailsViewHolder {
        return SkuDetailsViewHolder(
            LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false)
        )
    }

    override fun onBindViewHolder(holder: SkuDetailsViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Returns null only for an empty list; any other position is indexed directly.
     */
    fun getItem(position: Int): SkuDetails? {
        if (skuDetailsList.isEmpty())
            return null

        return skuDetailsList[position];
    }

    fun setSkuDetailsList(list: List<SkuDetails>) {
        // List equality compares elements, so an equal list with a new identity causes no refresh.
        if (list != skuDetailsList) {
            skuDetailsList = list
            notifyDataSetChanged()
        }
    }

    open fun onSkuDetailsClicked(item: SkuDetails) {}

    inner class SkuDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: SkuDetails?) {
            item?.let { details ->
                itemView?.let { iV ->
                    // Plan title is the part of the SKU title before the opening parenthesis
                    iV.findViewById<TextView>(R.id.tvPlanTitle).text = details.title?.substring(0, details.title.indexOf("("))
                    iV.findViewById<TextView>(R.id.tvPrice).text = details.price
                }
            }
        }

        init {
            itemView.findViewById<MaterialButton>(R.id.btPurchase).setOnClickListener {
                // The position is read when the button is tapped rather than at bind time, so a
                // recycled holder reports its current row; NO_POSITION, e.g. during a removal, is
                // ignored.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) getItem(position)?.let { onSkuDetailsClicked(it) }
            }
        }
    }

}
