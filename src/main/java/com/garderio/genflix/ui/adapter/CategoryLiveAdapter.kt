/*
 * Lists live-show categories and keeps one highlighted row, picked by a tap or by name through
 * setSelectedCategoryByName. The selection is a single index, and each change rebinds the whole
 * list so that every holder's activeRow matches it.
 */
package com.garderio.genflix.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.CategoryLiveShowEntity
import com.garderio.genflix.ui.viewholder.CategoryLiveVH
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.widget.OnListingItemClickListener

class CategoryLiveAdapter(
        onClickCategorylistItem: OnListingItemClickListener<CategoryLiveShowEntity>,
        private val itemLayoutRes: Int
): RecyclerView.Adapter<CategoryLiveVH>() {
    private val onClickCategorylistItem =
            onClickCategorylistItem as OnListingItemClickListener<CategoryLiveShowEntity>

    private val categorys = mutableListOf<CategoryLiveShowEntity>()

    /**
     * Index of the highlighted row. -1 matches no position, so no row is active.
     */
    private var row_index: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryLiveVH {
        val view = parent.inflate(itemLayoutRes)
        return CategoryLiveVH(view, onClickCategorylistItem)
    }

    override fun getItemCount(): Int {
        return categorys.size
    }

    override fun onBindViewHolder(holder: CategoryLiveVH, position: Int) {
        val category = categorys[position]
        holder.bind(category)
        // The position is captured at bind time. Tapping row 2 sets row_index to 2 and rebinds all
        // rows, so only holder 2 gets activeRow(true).
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                row_index = position
                notifyDataSetChanged()
            }

        })
        holder.activeRow(row_index == position)
    }

    fun addCategory(items: List<CategoryLiveShowEntity>) {
        categorys.addAll(items)
        notifyDataSetChanged()
    }

    fun setSelectedCategoryByName(name: String) {
        if (categorys.isEmpty()) {
            return
        }
        // The loop does not stop at a match, so with duplicate names the last one wins. With no
        // match, row_index keeps its old value.
        for (i in categorys.indices) {
            if (name == categorys[i].name) {
                row_index = i
                notifyDataSetChanged()
            }
        }
    }

    /**
     * No notify call here, so the screen only changes at the next notify, such as the one in
     * addCategory.
     */
    fun clearCategory() {
        categorys.clear()
    }
}
