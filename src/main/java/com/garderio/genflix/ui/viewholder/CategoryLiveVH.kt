/*
 * Binds a live-show category to a list row showing its name and a center-cropped icon, and
 * switches the row between its selected and unselected look. Selecting and clicking are the same
 * step: activeRow(true) reports the stored category and its adapter position to the listener
 * before it changes the background and text color. So the adapter sends clicks through activeRow,
 * and bind must run before it.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.loadCenterCropImage
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer

class CategoryLiveVH(
    override val containerView: View,
    private val onClickCategorylistItem: OnListingItemClickListener<CategoryLiveShowEntity>
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Set by bind and read by activeRow; because it is lateinit, calling activeRow before any bind
     * throws.
     */
    private lateinit var category: CategoryLiveShowEntity

    fun bind(category: CategoryLiveShowEntity) {
        this.category = category
        containerView.findViewById<TextView>(R.id.tvCategory).text = category.name

        val ivCategory = containerView.findViewById<ImageView>(R.id.ivCategory)
        ivCategory.loadCenterCropImage(category.iconUrl)
    }

    fun activeRow(isActive: Boolean) {
        if(isActive) {
            // adapterPosition is RecyclerView.NO_POSITION (-1) when the holder is no longer bound
            // to an adapter item, and the listener receives that value as is.
            onClickCategorylistItem.onListingItemClick(adapterPosition, category)
            containerView.findViewById<LinearLayout>(R.id.bgCategory).setBackgroundResource(R.drawable.rounded_background_category_active)
            containerView.findViewById<TextView>(R.id.tvCategory).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
        } else {
            containerView.findViewById<LinearLayout>(R.id.bgCategory).setBackgroundResource(R.drawable.rounded_background_category)
            containerView.findViewById<TextView>(R.id.tvCategory).setTextColor(ContextCompat.getColor(itemView.context, R.color.colorAccent))
        }

    }


}
