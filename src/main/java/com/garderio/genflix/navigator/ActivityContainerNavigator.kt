/*
 * Implements content navigation by launching a separate activity for each destination from the
 * given host activity. Each method builds an intent through the target activity's launcher helper
 * and starts it. Live channels pick the interactive or the regular player, show VODs start for a
 * result, and going back finishes the host activity because there is no fragment stack here.
 */
package com.garderio.genflix.navigator

import android.app.Activity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.NotSubscribedErrorEntity
import com.garderio.genflix.activity.InteractivePlayerActivity
import com.garderio.genflix.activity.LivePlayerActivity
import com.garderio.genflix.activity.LiveshowVodPlayerActivity
import com.garderio.genflix.activity.MediaListActivity
import com.garderio.genflix.activity.MinipackDetailsActivity
import com.garderio.genflix.activity.MovieDetailActivity
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.genflix.activity.SeriesDetailActivity

class ActivityContainerNavigator(private val activity: Activity) : ContentNavigator {

    override fun openContinueWatchingList() {
        activity.startActivity(MediaListActivity.launchMyHistory(activity))
    }

    override fun openPlaylistSeeAll(playlist: MediaEntity) {
        activity.startActivity(MediaListActivity.launchPlaylist(activity, playlist))
    }

    override fun openLiveTv(channels: List<MediaEntity>, selected: Int) {
        // Indexes channels by selected with no bounds check, so selected must be a valid index
        // into a non-empty list. Only the selected channel's interactive flag chooses the player,
        // and both players receive the whole list.
        if (channels[selected].interactive) {
            activity.startActivity(InteractivePlayerActivity.launchIntent(activity, channels, selected))
        } else {
            activity.startActivity(LivePlayerActivity.launchIntent(activity, channels, selected))
        }
    }

    override fun openShowVod(showVod: List<MediaEntity>) {
        // Starts for a result with request code 9010, the same code the fragment navigator uses,
        // so the host's onActivityResult gets the player's outcome. Playback starts at index 0 of
        // showVod.
        activity.startActivityForResult(LiveshowVodPlayerActivity.launchVideo(activity, showVod, 0), 9010)
    }

    override fun openSeriesDetails(series: MediaEntity) {
        activity.startActivity(SeriesDetailActivity.launchIntent(activity, series))
    }

    override fun openMovieDetail(movie: MediaEntity) {
        activity.startActivity(MovieDetailActivity.launchIntent(activity, movie))
    }

    override fun openProfile() {
        activity.startActivity(ProfileActivity.launchIntent(activity))
    }

    override fun openMinipackDetailsScreen(item: NotSubscribedErrorEntity, parentPackageId: String) {
        activity.startActivity(MinipackDetailsActivity.launchForPackage(activity, item, parentPackageId))
    }

    override fun popBackStack() {
        // Backing out closes the whole host activity.
        activity.finish()
    }

}
