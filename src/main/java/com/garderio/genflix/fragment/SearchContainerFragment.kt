/*
 * Base class for search screens that share how result taps and live-channel playback are handled.
 * onCreate binds a search view model scoped to this fragment and home and media-page view models
 * scoped to the activity. Tapping a live channel asks homeViewModel for watch-now info, and
 * tapping other media opens its details page. A media-details event passes through
 * handleLiveChannel, which either opens live TV at once or checks entitlement and requests live
 * access; the resulting watch-now event then opens the player.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ActivityContainerNavigator
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.genflix.viewmodel.MediaPageViewModel
import com.garderio.genflix.viewmodel.SearchViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.widget.OnListingItemClickListener

abstract class SearchContainerFragment : BaseFragment() {

    protected lateinit var searchViewModel: SearchViewModel
    protected lateinit var homeViewModel: HomeViewModel
    protected lateinit var mediaPageViewModel: MediaPageViewModel
    /**
     * Lazy, so requireActivity is only called on first use, when the fragment is attached, not at
     * construction.
     */
    protected val contentNavigator by lazy { ActivityContainerNavigator(requireActivity()) }
    protected var currentTerm: String = ""
    protected val perPage = MEDIA_PER_PAGE

    companion object {
        const val MEDIA_PER_PAGE = 6
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchViewModel = ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java)
        // Activity scope means this instance is shared with any other fragment of the same
        // activity that requests it.
        homeViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(HomeViewModel::class.java)
        mediaPageViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(MediaPageViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_general_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here rather than in onCreate so the lateinit view models are already
        // assigned.
        homeViewModel.getMediaDetails().observe(this, liveMediaObserver)
        homeViewModel.getDetailContentError().observe(this, detailMediaErrorObserver)
        mediaPageViewModel.getWatchNowLiveChannel().observe(this, watchNowChannelObserver)
    }

    protected val onClickMedia = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            if (data!!.isLiveChannel()) {
                homeViewModel.getVideoWatchNowInfo(data.id, MediaType.liveTV.name)
            } else {
                contentNavigator.openDetails(data)
            }
        }
    }

    /**
     * Only the media half of the pair is used; the string list is ignored.
     */
    private val liveMediaObserver = EventObserver<Pair<MediaEntity, List<String>?>?> {
        handleLiveChannel(it!!.first)
    }

    private val detailMediaErrorObserver = EventObserver<String?> {
        // A null message falls back to the generic unknown-error text.
        showErrorAlert(it ?: getString(R.string.error_unknown))
    }

    private val watchNowChannelObserver = EventObserver<Pair<MediaEntity, VideoAccessEntity?>> {
        // Opens the player with a one-item list starting at index 0; the access entity is not used
        // here.
        contentNavigator.openLiveTv(listOf(it.first), 0)
    }

    private fun handleLiveChannel(data: MediaEntity) {
        if (data.isPremiumContentRights()) {
            val userEntitlement = homeViewModel.getUserEntitlement(data)
            // A true result means the helper has started its own entitlement flow, so live access
            // is not requested.
            if (UserEntitlementHelper.launchUserEntitlementFlow(this, userEntitlement))
                return

            // Proceed only if user have access rights
            mediaPageViewModel.getLiveAccess(data)
        } else {
            contentNavigator.openLiveTv(listOf(data), 0)
        }
    }

    /**
     * Overrides should call super so currentTerm keeps the latest term.
     */
    open fun onSendSearchTerm(searchTerm: String) {
        currentTerm = searchTerm
    }
}
