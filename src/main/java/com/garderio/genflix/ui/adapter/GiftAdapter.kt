/*
 * Shows gift entities at a fixed item width and keeps one tapped row active. Separately, it holds
 * a selected gift pack that is passed to every holder on bind. Both the tap selection and
 * selectGiftPack rebind the whole list.
 */
package com.garderio.genflix.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.GiftEntity
import com.garderio.data.entity.ProductPackageEntity as PPE
import com.garderio.genflix.ui.viewholder.GiftVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener

class GiftAdapter(
        onClickGiftItem: OnListingItemClickListener<GiftEntity>,
        private val itemLayoutRes: Int,
        private val itemWidth: Int
): RecyclerView.Adapter<GiftVH>() {
    private val onClickGiftItem = onClickGiftItem as OnListingItemClickListener<GiftEntity>
    private val gifts = mutableListOf<GiftEntity>()
    /**
     * Index of the active row. -1 matches no position, so no row starts active.
     */
    private var rowIndex: Int = -1

    /**
     * Passed to every holder on bind. It is null until selectGiftPack is called.
     */
    private var selectedGiftPack: PPE? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftVH {
        val view = parent.inflate(itemLayoutRes)
        return GiftVH(view, onClickGiftItem, itemWidth)
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    override fun onBindViewHolder(holder: GiftVH, position: Int) {
        val entity = gifts[position]
        holder.bind(entity, selectedGiftPack)

        // The width is forced on each bind, so recycled views keep itemWidth whatever the layout
        // declares.
        val layoutParam = holder.itemView.layoutParams
        layoutParam.width = itemWidth

        // The position is captured at bind time. Tapping row 3 sets rowIndex to 3 and rebinds all
        // rows, so only holder 3 is active.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                rowIndex = position
                notifyDataSetChanged()
            }
        })
        holder.activeRow(rowIndex == position)

    }

    fun addGifts(items: List<GiftEntity>) {
        gifts.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Clears without notifying, so rows stay until the next notify call.
     */
    fun clearGifts() {
        gifts.clear()
    }

    /**
     * Activate a pack
     */
    fun selectGiftPack(giftPack: PPE) {
        // The lookup acts as a check. It throws NoSuchElementException when no gift's packs
        // contain giftPack, and throws on !! if a gift with null packs is reached first. The pack
        // is already stored before either exception.
        selectedGiftPack = giftPack
        gifts.first { gift ->
            gift.packs!!.contains(giftPack)
        }.let {
            // Rebinds every row so each holder sees the new selectedGiftPack.
            notifyDataSetChanged()
        }
    }
}
