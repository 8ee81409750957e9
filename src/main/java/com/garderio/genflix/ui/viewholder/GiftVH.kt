/*
 * Binds a gift to a grid cell of fixed size that shows its static icon, its name and a price taken
 * from its packs, and turns the cell's highlight on or off. Selecting also counts as the click:
 * activeRow(true) sends the bound gift and its position to the listener before it highlights the
 * cell, so bind must run first.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.GiftEntity
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.loadImage
import com.garderio.shared.ui.helper.resources
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer

class GiftVH(
    override val containerView: View,
    private val onClickGiftItem: OnListingItemClickListener<GiftEntity>,
    private val itemWidth: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var gift: GiftEntity

    fun bind(gift: GiftEntity, selectedGiftPack: ProductPackageEntity?) {
        this.gift = gift

        // Only an icon whose type is exactly "static" is used; if there is none, loadImage
        // receives null.
        val giftImageUrl = gift.icons?.firstOrNull { it.type == "static" }
        // Packs are sorted by amount, so the default price is that of the pack with the smallest
        // amount. If packs is null, the price text is set to null.
        val packs = gift.packs?.sortedBy { it.amount }
        containerView.layoutParams.width = itemWidth
        // The height is half the gift_grid_height dimension in pixels, truncated, so 201.0 becomes
        // 100.
        containerView.layoutParams.height = (resources.getDimension(R.dimen.gift_grid_height) / 2).toInt()

        containerView.findViewById<ImageView>(R.id.ivImage).loadImage(giftImageUrl?.url)
        containerView.findViewById<TextView>(R.id.tvGiftName).text = gift.name
        // Everything from the last dot on is dropped, so "12.50" shows as "12"; a price with no
        // dot is shown whole.
        containerView.findViewById<TextView>(R.id.tvGiftPrice).text = packs?.firstOrNull()?.price?.substringBeforeLast(".")

        // If the selected pack equals one of this gift's packs, that pack's price replaces the
        // default. Otherwise the price of the smallest-amount pack stays.
        packs?.firstOrNull { it == selectedGiftPack }?.price?.let {
            containerView.findViewById<TextView>(R.id.tvGiftPrice).text = it.substringBeforeLast(".")
        }
    }


    fun activeRow(isActive: Boolean) {
        if(isActive) {
            onClickGiftItem.onListingItemClick(this.adapterPosition, this.gift)
            containerView.setBackgroundResource(R.drawable.gift_grid_cell_highlight_bg)
        } else {
            containerView.setBackgroundResource(R.drawable.gift_grid_cell_default_bg)
        }
    }
}
