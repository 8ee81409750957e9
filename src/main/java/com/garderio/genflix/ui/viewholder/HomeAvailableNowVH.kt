/*
 * Renders the home screen's available-now row from the first item of a playlist entity: its
 * description, title, rounded landscape thumbnail and brief info text. Both the row and the
 * watch-now button send taps to onClick. onClick routes a button tap to the play listener and a
 * row tap to the media listener, and passes the media stored by the last bind. That stored media
 * is the state bind and onClick share, and it stays null until a bind finds an item.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.lorrero.genflix.R
import com.garderio.data.entity.MediaEntity
import com.garderio.shared.ui.MediaPresentationHelper
import com.garderio.shared.ui.helper.loadRoundCornerCenterCropImage
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.ExpandableTextView
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer

class HomeAvailableNowVH(
    override val containerView: View,
    private val onClickMedia: OnListingItemClickListener<MediaEntity>,
    private val onClickToPlayMedia: OnListingItemClickListener<MediaEntity>,
    private val thumbnailCorner: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    private var availableNowMedia: MediaEntity? = null
    /**
     * Looked up once when the holder is built, unlike the other views, which are found again on
     * every bind. It may be null, so it is used only through safe calls.
     */
    private val tvBrief = itemView.findViewById<TextView>(R.id.tvBrief)

    init {
        itemView.setSafeOnClickListener(this)
        // The button is optional in the layout; if it is missing, only the row itself is
        // clickable.
        containerView.findViewById<MaterialButton>(com.garderio.genflix.R.id.btWatchNow)?.setSafeOnClickListener(this)
    }

    fun bind(playlist: MediaEntity) {

        // Only the first item drives the row. With null or empty items, the views are cleared and
        // taps are ignored.
        availableNowMedia = null
        playlist.items?.firstOrNull()?.let { media -> //only get the first item in the list

            containerView.findViewById<ExpandableTextView>(com.garderio.genflix.R.id.tvDescription)?.setOriginalText(media.descriptionLongLocalized) //description
            containerView.findViewById<TextView>(com.garderio.genflix.R.id.tvMediaTitle)?.text = media.titleLocalized
            containerView.findViewById<ImageView>(com.garderio.genflix.R.id.ivThumbnail).loadRoundCornerCenterCropImage(media.attachments?.thumbnailLandscape?.fileUrl, thumbnailCorner)

            // This is set only after the views are filled, and the null check below uses it to
            // decide whether to clear them. The reset at the top of bind keeps a recycled holder
            // from holding on to media from an earlier playlist.
            availableNowMedia = media

            MediaPresentationHelper.setBriefInfoTextViewData(media, tvBrief)
        }
        if (availableNowMedia == null) {
            containerView.findViewById<ExpandableTextView>(com.garderio.genflix.R.id.tvDescription)?.setOriginalText("")
            containerView.findViewById<TextView>(com.garderio.genflix.R.id.tvMediaTitle)?.text = null
            containerView.findViewById<ImageView>(com.garderio.genflix.R.id.ivThumbnail).loadRoundCornerCenterCropImage(null, thumbnailCorner)
            tvBrief?.text = null
        }
    }

    override fun onClick(v: View?) {
        val media = availableNowMedia ?: return
        // The button is looked up again on every tap and compared by reference. A tap on the row
        // body takes the itemView branch, and clicks from any other view do nothing.
        if (v == containerView.findViewById<MaterialButton>(com.garderio.genflix.R.id.btWatchNow)) {
            onClickToPlayMedia.onListingItemClick(adapterPosition, media)
        } else if (v == itemView) {
            onClickMedia.onListingItemClick(adapterPosition, media)
        }
    }
}
