/*
 * Shows one media tile in a RecyclerView list: bind stores the MediaEntity and loads its portrait
 * thumbnail with rounded corners, and a tap anywhere on the row sends the current adapter position
 * and the stored media to the listener. bind must run before any tap, because onClick reads the
 * lateinit field.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.loadRoundCornerCenterCropImage
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.AspectRatioImageView
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

class MediaItemVH(
    override val containerView: View,
    private val onClickPlayListItem: OnListingItemClickListener<MediaEntity>,
    private val cornerRadius: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    private lateinit var boundMedia: MediaEntity

    init {
        itemView.setSafeOnClickListener(this)
    }

    override fun onClick(v: View?) {
        onClickPlayListItem.onListingItemClick(adapterPosition, boundMedia)
    }

    fun bind(media: MediaEntity) {
        boundMedia = media
        // If attachments or thumbnailPortrait is null, the loader gets a null URL, together with
        // the corner radius from the constructor.
        containerView.findViewById<AspectRatioImageView>(R.id.ivThumbnail).loadRoundCornerCenterCropImage(
            media.attachments?.thumbnailPortrait?.fileUrl,
            cornerRadius
        )
    }
}
