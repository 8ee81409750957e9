/*
 * Lists ProductPackageEntity plans in the caller's item layout, showing each plan's name and a
 * "currency price" line. ListAdapter owns the list and diffs submitted lists by id, then by
 * equality. Each view holder wires its purchase button once. A tap looks up the entry at the
 * holder's current position and passes it to onMinipackDetailsClicked, which is empty here.
 */
package com.garderio.genflix.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.genflix.R

open class MinipackDetailsAdapter(
        private val itemLayoutRes: Int) : ListAdapter<ProductPackageEntity, MinipackDetailsAdapter.MinipackDetailsViewHolder>(DIFF_CALLBACK) {

  private object DIFF_CALLBACK : DiffUtil.ItemCallback<ProductPackageEntity>() {
    override fun areContentsTheSame(oldItem: ProductPackageEntity, newItem: ProductPackageEntity): Boolean {
      return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: ProductPackageEntity, newItem: ProductPackageEntity): Boolean {
      return oldItem.id == newItem.id
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MinipackDetailsViewHolder {
    // itemLayoutRes must contain views with ids btPurchase, tvPlanTitle and tvPrice, because the
    // holder looks them up by those ids.
    return MinipackDetailsViewHolder(LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false))
  }

  override fun onBindViewHolder(holder: MinipackDetailsViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  inner class MinipackDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
      // The listener is attached once per holder in init rather than on every bind, and it reads
      // the position only when clicked, so it follows rows that have moved.
      itemView.findViewById<MaterialButton>(R.id.btPurchase).setOnClickListener {
        // NO_POSITION means the holder is no longer tied to an item, for example while it is being
        // removed, so such clicks are ignored.
        val position = adapterPosition
        if (position != RecyclerView.NO_POSITION) getItem(position)?.let(this@MinipackDetailsAdapter::onMinipackDetailsClicked)
      }
    }

    fun bind(item: ProductPackageEntity?) {
      item?.let {
        // A null item leaves the views showing whatever they last held.
        itemView?.apply {
          findViewById<TextView>(R.id.tvPlanTitle).text = it.name
          // For example, currency "USD" and price 4.99 give "USD 4.99".
          findViewById<TextView>(R.id.tvPrice).text = String.format("%s %s", it.currency, it.price)
        }
      }
    }
  }


  //Sub classes should override this function
  open fun onMinipackDetailsClicked(item: ProductPackageEntity) {}
}
