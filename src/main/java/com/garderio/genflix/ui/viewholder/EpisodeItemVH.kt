/*
 * Shows one episode as a row with a rounded landscape thumbnail, its title, a formatted duration
 * and the long description. A tap anywhere on the row goes to the listener with the episode and
 * its adapter position. The holder registers itself as the row's click listener when it is built,
 * so bind must store an episode before any tap is handled.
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
import com.garderio.shared.ui.helper.loadRoundCornerCenterCropImage
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer

class EpisodeItemVH(
    override val containerView: View,
    private val onClickPlayListItem: OnListingItemClickListener<MediaEntity>,
    private val cornerRadius: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    /**
     * Because this is lateinit, a tap that arrives before the first bind throws when onClick reads
     * it.
     */
    private lateinit var episode: MediaEntity

    override fun onClick(v: View?) {
        onClickPlayListItem.onListingItemClick(adapterPosition, episode)
    }

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(episodeEntity: MediaEntity) {
        this.episode = episodeEntity


        // The application context must be a MainApp or the cast throws. The corner radius comes
        // from the constructor, and no placeholder is passed.
        containerView.findViewById<ImageView>(R.id.ivThumbnail).loadRoundCornerCenterCropImage(
            if ((context.applicationContext as MainApp).isTablet) episode.attachments?.thumbnailLandscape?.fileUrl
            else episode.attachments?.thumbnailLandscape?.fileUrl,
            cornerRadius,
            null)

        containerView.findViewById<TextView>(R.id.tvEpisodeName).text = episode.titleLocalized
        // durationInMins is multiplied by 60 before formatting, so a 45-minute episode is passed
        // as 2700.
        containerView.findViewById<TextView>(R.id.tvEpisodeDuration).text = MediaPresentationHelper.getDisplayLength(60 * episode.durationInMins())
        containerView.findViewById<TextView>(R.id.tvEpisodeDescription).text = episode.descriptionLongLocalized

    }
}
