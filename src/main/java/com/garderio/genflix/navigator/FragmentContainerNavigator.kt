/*
 * Implements content navigation inside a container fragment. Lists and detail screens are stacked
 * as fragments in the fragment's child fragment manager, while players and the profile still open
 * as activities. The addFragment and popBackStack methods come from FragmentNavigator, bound to
 * R.id.fragmentContainer, so each list or detail screen becomes a back-stack entry that back
 * removes. Players start for a result with code 9010 from the container fragment itself, so their
 * result is delivered to that fragment.
 */
package com.garderio.genflix.navigator

import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.NotSubscribedErrorEntity
import com.garderio.genflix.R
import com.garderio.genflix.activity.InteractivePlayerActivity
import com.garderio.genflix.activity.LivePlayerActivity
import com.garderio.genflix.activity.LiveshowVodPlayerActivity
import com.garderio.genflix.activity.ProfileActivity
import com.garderio.genflix.fragment.ContainerFragment
import com.garderio.genflix.fragment.MovieDetailFragment
import com.garderio.genflix.fragment.MyHistoryFragment
import com.garderio.genflix.fragment.PlaylistFragment
import com.garderio.genflix.fragment.SeriesDetailFragment
import com.garderio.genflix.fragment.SubscriptionMinipackDetailsFragment

class FragmentContainerNavigator(private val containerFragment: ContainerFragment) : FragmentNavigator(containerFragment.childFragmentManager, R.id.fragmentContainer), ContentNavigator {

    override fun openContinueWatchingList() {
        addFragment(MyHistoryFragment.instantiate(true, R.string.home_continue_watching_label))
    }

    override fun openPlaylistSeeAll(playlist: MediaEntity) {
        addFragment(PlaylistFragment.instantiate(playlist))
    }

    override fun openLiveTv(channels: List<MediaEntity>, selected: Int) {
        // As in the activity navigator, selected must index into channels. requireContext throws
        // if the fragment is not attached to a context.
        if (channels[selected].interactive) {
            containerFragment.startActivityForResult(InteractivePlayerActivity.launchIntent(containerFragment.requireContext(), channels, selected), 9010)
        } else {
            containerFragment.startActivityForResult(LivePlayerActivity.launchIntent(containerFragment.requireContext(), channels, selected), 9010)
        }
    }

    override fun openShowVod(showVod: List<MediaEntity>) {
        containerFragment.startActivityForResult(LiveshowVodPlayerActivity.launchVideo(containerFragment.requireContext(), showVod, 0), 9010)
    }

    override fun openSeriesDetails(series: MediaEntity) {
        addFragment(SeriesDetailFragment.instantiate(series))
    }

    override fun openMovieDetail(movie: MediaEntity) {
        addFragment(MovieDetailFragment.instantiate(movie))
    }

    override fun openMinipackDetailsScreen(item: NotSubscribedErrorEntity, parentPackageId: String) {
        // note that unlike the activity equivalent, the Fragment Container starts a blank fragment
        addFragment(SubscriptionMinipackDetailsFragment.instantiateBlank())
    }

    override fun openProfile() {
        // The profile opens as an ordinary activity, not for a result, and stays outside the
        // fragment stack.
        containerFragment.startActivity(ProfileActivity.launchIntent(containerFragment.requireContext()))
    }

}
