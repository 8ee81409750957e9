/*
 * Binds one streamer card and routes taps on it to three listeners. It shows name, avatar,
 * follower count, bio, a live or offline badge and follow or unfollow controls. Most views are
 * reached with ?. so these calls are skipped when the inflated layout does not contain them. bind
 * stores the profile that every click handler passes on, so it must run before any tap. A streamer
 * counts as live when latestShow is non-null and its status is not "finished"; the badges and the
 * avatar tap both use that test.
 */
package com.garderio.genflix.ui.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garderio.data.entity.ProfileEntity
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.getContext
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.OnListingItemClickListener

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_top_streamer.*

class TopStreamerVH(
    override val containerView: View,
    onClickStreamer: OnListingItemClickListener<PublicProfileEntity>,
    onClickRelation: OnListingItemClickListener<PublicProfileEntity>,
    onClickShow: OnListingItemClickListener<ShowEntity>

) : RecyclerView.ViewHolder(containerView), LayoutContainer, View.OnClickListener {
    // Set in bind and read by every branch of onClick.
    private lateinit var profile: PublicProfileEntity
    private val onClickStreamer =
        onClickStreamer
    private val onClickRelation =
        onClickRelation
    private val onClickShow =
        onClickShow

    init {
        btFollow?.setSafeOnClickListener(this)
        btUnFollow?.setSafeOnClickListener(this)
        avatarWrapper?.setSafeOnClickListener(this)
        // The whole card opens the profile, but the avatar wrapper has its own listener, so taps
        // on it take the live-show check instead.
        itemView.setSafeOnClickListener(this)
        ivFollow?.setSafeOnClickListener(this)
        ivUnFollow?.setSafeOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v) {
            // Follow and unfollow both go to the same relation listener with the same profile, so
            // the listener has to tell them apart by profile.relation.isFollowing.
            btFollow , ivFollow -> {
                onClickRelation.onListingItemClick(adapterPosition, profile)
            }
            btUnFollow, ivUnFollow -> {
                onClickRelation.onListingItemClick(adapterPosition, profile)
            }
            avatarWrapper -> {
                // A streamer with an unfinished show opens that show instead of the profile
                if (profile.latestShow == null || profile.latestShow?.status == "finished")
                    // For example, a null latestShow or one with status "finished" opens the
                    // profile, while any other status opens the show.
                    onClickStreamer.onListingItemClick(adapterPosition, profile)
                else{
                    // The !! cannot fail here because a null latestShow was caught by the first
                    // branch.
                    onClickShow.onListingItemClick(adapterPosition, profile.latestShow!!)
                }
            }
            itemView -> {
                onClickStreamer.onListingItemClick(adapterPosition, profile)
            }
        }
    }

    fun bind(profile: PublicProfileEntity, userProfile: ProfileEntity?) {
        this.profile = profile
        // Follow shows only when not already following and the profile is not the viewer's own. If
        // userProfile is null and the profile id is set, the ids differ and it shows; if both ids
        // are null, they compare equal and it hides.
        btFollow?.setVisibleOrGone(!profile.relation.isFollowing && profile.profile?.id != userProfile?.id)
        // Unlike follow, unfollow ignores whether the profile is the viewer's own.
        btUnFollow?.setVisibleOrGone(profile.relation.isFollowing)
        ivRoundedLive?.run{
            // Uses the same live test as the avatar tap: a null latestShow or a finished one gives
            // the offline drawable.
            this.setBackgroundResource(if(profile.latestShow == null || profile.latestShow?.status == "finished") R.drawable.ic_offline_status else R.drawable.ic_online_status)
        }
        ivRoundedLiveSmall?.run{
            this.setBackgroundResource(if(profile.latestShow == null || profile.latestShow?.status == "finished") R.drawable.ic_offline_status else R.drawable.ic_online_status_small)
        }
        tvUserName.text = profile.profile?.name
        // The follower count is turned into a string before being placed into the
        // followers_relation text.
        tvTotalFollowers?.text = getContext().getString(R.string.followers_relation, profile.relation.followers.toString())
        // Falls back to the profile name when no avatar is set.
        ivAvatar.setValues(profile.profile?.avatar ?: profile.profile?.name)
        tvBio?.run {
            text = profile.profile?.bio
        }
        // The icon variants use the same visibility rules as the follow and unfollow buttons
        // above.
        ivFollow?.setVisibleOrGone(!profile.relation.isFollowing && profile.profile?.id != userProfile?.id)
        ivUnFollow?.setVisibleOrGone(profile.relation.isFollowing)
    }

}
