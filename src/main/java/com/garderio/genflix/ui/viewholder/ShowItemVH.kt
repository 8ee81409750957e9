/*
 * Shows one show tile: bind keeps the ShowEntity and passes it, with the corner radius, to the
 * AspectRatioShowView. A tap on the whole row sends the adapter position and that show to the
 * listener. bind must run before any tap, because onClick reads the lateinit field.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.AspectRatioShowView
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

class ShowItemVH(
    override val containerView: View,
    private val onClickShowItem: OnListingItemClickListener<ShowEntity>,
    private val cornerRadius: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    private lateinit var show: ShowEntity

    init {
        itemView.setSafeOnClickListener(this)
    }

    override fun onClick(v: View?) {
        onClickShowItem.onListingItemClick(adapterPosition, show)
    }

    fun bind(show: ShowEntity) {
        this.show = show
        containerView.findViewById<AspectRatioShowView>(R.id.showView).setupData(show, cornerRadius)
    }
}
