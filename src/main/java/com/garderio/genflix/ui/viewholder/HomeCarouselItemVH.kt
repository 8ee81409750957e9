/*
 * Binds one carousel page to a media entity by showing a banner image, the localized title and a
 * brief info line. Clicks on the whole item report the holder's adapter position and the entity
 * from the last bind. The click listener is attached once in init, so bind must run before any
 * click.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.shared.ui.MediaPresentationHelper
import com.garderio.shared.ui.helper.context
import com.garderio.shared.ui.helper.loadCenterCropImage
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

class HomeCarouselItemVH(override val containerView: View,
                         private val onClickCarouselItem : OnListingItemClickListener<MediaEntity>) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    init {
        itemView.setSafeOnClickListener(this)
    }

    /**
     * Set by bind. A click before the first bind would read it uninitialized and throw.
     */
    private lateinit var boundMedia : MediaEntity

    override fun onClick(v: View?) {
        onClickCarouselItem.onListingItemClick(adapterPosition, boundMedia)
    }

    fun bind(media : MediaEntity) {
        boundMedia = media
        // Uses the landscape banner when the app reports a tablet and the portrait banner
        // otherwise. The URL is null when attachments or the chosen banner is missing.
        containerView.findViewById<ImageView>(R.id.ivThumbnail).loadCenterCropImage( if ((context.applicationContext as MainApp).isTablet ) media.attachments?.bannerLandscape?.fileUrl else media.attachments?.bannerPortrait?.fileUrl )
        containerView.findViewById<TextView>(R.id.tvMediaTitle).text = media.titleLocalized
        MediaPresentationHelper.setBriefInfoTextViewData(media, containerView.findViewById<TextView>(R.id.tvBrief))
    }
}
