/*
 * A RecyclerView row for one profile in a ranked list. bind fills the avatar, name, bio, gencash
 * count and online indicator from a ProfileEntity. setIndexMedal separately styles the position
 * label, giving a medal background to the first three positions. Both methods rewrite every view
 * they touch, so recycled rows carry nothing over.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.emoji.widget.EmojiTextView
import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.shared.ui.helper.getContext
import com.garderio.shared.ui.helper.setVisibleOrGone

import kotlinx.android.extensions.LayoutContainer

class UserWatchVH(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer{

    private lateinit var userWatch: ProfileEntity

    /**
     * These colors are captured once at construction, before any recoloring, so setIndexMedal can
     * restore the label's original colors.
     */
    private val defaultNoColors = containerView.findViewById<TextView>(R.id.tvNo).textColors

    fun bind(userWatchEntity: ProfileEntity) {
        this.userWatch = userWatchEntity
        // A null avatar falls back to the name, then to the email.
        containerView.findViewById<AvatarRoundedImageView>(R.id.ivComment).setValues(userWatch.avatar ?: userWatch.name ?: userWatch.email)
        containerView.findViewById<EmojiTextView>(R.id.tvName).text = userWatch.name
        containerView.findViewById<EmojiTextView>(R.id.tvBio).text = userWatch.bio
        // A null gencash is shown as "0".
        containerView.findViewById<TextView>(R.id.tvGencash).text = (userWatch.gencash ?: 0).toString()

        // Only the exact status "online" shows the indicator; any other value, including null,
        // hides it as gone.
        containerView.findViewById<ImageView>(R.id.onlineIndicator).setVisibleOrGone(userWatchEntity.status == "online")
    }

    fun setIndexMedal(position: Int, gencash: Int?) {
        // The color is reset first because the else branch paints the label gray. Without the
        // reset, a recycled gray row would stay gray after it becomes a medal row.
        containerView.findViewById<TextView>(R.id.tvNo).setTextColor(defaultNoColors)
        when {
            // Only an explicit 0 gencash blocks a medal, and null passes. For example, position 0
            // with gencash 0 falls to the else branch and gets gray text with no medal.
            position == 0 && (gencash == null || gencash != 0) -> containerView.findViewById<TextView>(R.id.tvNo).background = getContext(this).getDrawable(R.drawable.ic_medal1)
            position == 1 && (gencash == null || gencash != 0) -> containerView.findViewById<TextView>(R.id.tvNo).background = getContext(this).getDrawable(R.drawable.ic_medal2)
            position == 2 && (gencash == null || gencash != 0) -> containerView.findViewById<TextView>(R.id.tvNo).background = getContext(this).getDrawable(R.drawable.ic_medal3)
            else -> {
                // Clearing the background removes any medal drawable left over from the row's
                // previous use.
                containerView.findViewById<TextView>(R.id.tvNo).background = null
                containerView.findViewById<TextView>(R.id.tvNo).setTextColor(getContext(this).getColor(android.R.color.darker_gray))
            }
        }
    }

}
