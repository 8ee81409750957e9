/*
 * Shows one video item as a show tile, built from the show linked to the MediaEntity. A tap on the
 * row sends the adapter position and the media to the listener. bind must run before any tap,
 * because onClick reads the lateinit field.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.AspectRatioShowView
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

class ShowVodItemVH(
    override val containerView: View,
    private val onClickShowItem: OnListingItemClickListener<MediaEntity>,
    private val cornerRadius: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    private lateinit var media: MediaEntity

    init {
        itemView.setSafeOnClickListener(this)
    }

    override fun onClick(v: View?) {
        onClickShowItem.onListingItemClick(adapterPosition, media)
    }

    fun bind(media: MediaEntity, isVisibileStreamerInfo: Boolean) {
        // With a null show, the show view is hidden.
        this.media = media
        // INVISIBLE rather than GONE keeps the tile's space, so rows stay the same size.
        containerView.findViewById<AspectRatioShowView>(R.id.showView).visibility = if (media.show == null) View.INVISIBLE else View.VISIBLE
        // apply writes into the ShowEntity held by this media: the localized title replaces name,
        // and the portrait thumbnail URL replaces thumbnail, but only when they are non-null. The
        // changes stay on that object after bind.
        media.show?.apply {
            name = media.titleLocalized ?: name
            thumbnail = media.attachments?.thumbnailPortrait?.fileUrl ?: thumbnail
            containerView.findViewById<AspectRatioShowView>(R.id.showView).setupVodData(this, cornerRadius)
            containerView.findViewById<AspectRatioShowView>(R.id.showView).setVisibilityStreamerInfo(isVisibileStreamerInfo)
        }
    }
}
