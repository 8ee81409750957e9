/*
 * Shows one profile row in a relations list, with avatar, name, bio and follow or unfollow
 * buttons. The constructor attaches this holder as the click handler on four views. onClick then
 * matches the tapped view and sends the adapter position and the bound profile to one of three
 * listeners. bind must run before any tap, because the profile field is lateinit. Button
 * visibility depends on the profile's mutual flag and on whether the row is the signed-in user's
 * own profile.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.shared.ui.helper.isVisibleOrGone
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import kotlinx.android.extensions.LayoutContainer

class RelationVH(
    override val containerView: View,
    private val onClickProfileItem: OnListingItemClickListener<ProfileEntity>,
    private val onClickFollowItem: OnListingItemClickListener<ProfileEntity>,
    private val onClickUnFollowItem: OnListingItemClickListener<ProfileEntity>
) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {

    /**
     * Set on every bind and read by onClick; tapping before the first bind throws.
     */
    private lateinit var profile: ProfileEntity

    init {
        containerView.findViewById<LinearLayout>(R.id.wrapperProfileName).setSafeOnClickListener(this)
        containerView.findViewById<AvatarRoundedImageView>(R.id.ivAvatar).setSafeOnClickListener(this)
        containerView.findViewById<ImageButton>(R.id.ivFollow).setSafeOnClickListener(this)
        containerView.findViewById<ImageButton>(R.id.ivUnfollow).setSafeOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Each branch looks up the view again and compares it with the tapped view by equality.
        // Name and avatar both go to the profile listener. A view that matches none of the four
        // does nothing.
        when (v) {
            containerView.findViewById<LinearLayout>(R.id.wrapperProfileName) -> onClickProfileItem.onListingItemClick(
                adapterPosition,
                profile
            )
            containerView.findViewById<AvatarRoundedImageView>(R.id.ivAvatar) -> onClickProfileItem.onListingItemClick(
                adapterPosition,
                profile
            )
            containerView.findViewById<ImageButton>(R.id.ivFollow) -> onClickFollowItem.onListingItemClick(
                adapterPosition,
                profile
            )
            containerView.findViewById<ImageButton>(R.id.ivUnfollow) -> onClickUnFollowItem.onListingItemClick(
                adapterPosition,
                profile
            )
        }
    }

    /**
     * userProfile may be null. Then userProfile?.id is null, and the id check passes for any
     * profile whose id is not null.
     */
    fun bind(profile: ProfileEntity, userProfile: ProfileEntity?) {
        this.profile = profile
        // If avatar is non-null it is passed as is; otherwise the profile name is passed in its
        // place.
        containerView.findViewById<AvatarRoundedImageView>(R.id.ivAvatar)
            .setValues(profile.avatar?.let { it } ?: profile.name)
        containerView.findViewById<TextView>(R.id.tvName).text = profile.name
        containerView.findViewById<TextView>(R.id.tvBio).text = profile.bio
        // With a null mutual, both buttons are hidden.
        profile.mutual?.let { mutual ->
            containerView.findViewById<ImageButton>(R.id.ivFollow).isVisibleOrGone =
                mutual.not() && profile.id != userProfile?.id
            containerView.findViewById<ImageButton>(R.id.ivUnfollow).isVisibleOrGone =
                mutual && profile.id != userProfile?.id
        } ?: run {
            containerView.findViewById<ImageButton>(R.id.ivFollow).isVisibleOrGone = false
            containerView.findViewById<ImageButton>(R.id.ivUnfollow).isVisibleOrGone = false
        }
    }
}
