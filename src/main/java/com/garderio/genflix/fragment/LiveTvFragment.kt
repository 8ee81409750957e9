/*
 * Shows one live TV page, either channels or interactive, picked by the page id stored in the
 * arguments, as a paged media list. The activity-scoped HomeViewModel supplies page data and
 * scroll-to-top signals and stores scroll deltas. The fragment-scoped LiveTvPageViewModel,
 * assigned in createMediaListViewModel, loads channel pages, answers live-access requests and
 * reports entitlement errors. Premium items go through a live-access request whose watch-now
 * result opens the player at the clicked index, while other items open the player directly.
 * Results from the playback screen come back through onActivityResult, which either restarts the
 * entitlement flow or retries access.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.genflix.R
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.model.MediaPageData
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.genflix.viewmodel.LiveTvPageViewModel
import com.garderio.genflix.viewmodel.MediaListViewModel
import com.garderio.shared.manager.UserManager

class LiveTvFragment : MediaListFragment() {

    lateinit var homeViewModel: HomeViewModel

    lateinit var liveTvPageViewModel: LiveTvPageViewModel
    override val shouldApplyWindowInsets: Boolean = false
    /**
     * Lazy because resources are only available once the fragment is attached to a context.
     */
    private val dimRefreshSpinnerOffset by lazy {
        resources.getDimensionPixelSize(R.dimen.home_refresh_spinner_offset)
    }

    // From arguments
    private val pageFriendlyId: PageFriendlyId by lazy { arguments?.getSerializable(ARG_PAGE_ID) as PageFriendlyId }
    /**
     * Number of items asked for on each page request, passed unchanged to both channel loaders.
     */
    override val perPage: Int = 20

    companion object {
        const val ARG_PAGE_ID = "ARG_PAGE_ID"
        /**
         * Keeping the id in the arguments bundle lets the fragment recover it when Android
         * recreates it.
         */
        fun instantiate(pageFriendlyId: PageFriendlyId): LiveTvFragment {
            return LiveTvFragment().apply {
                arguments = (arguments ?: Bundle()).apply {
                    putSerializable(ARG_PAGE_ID, pageFriendlyId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so every fragment hosted by that activity shares this instance.
        homeViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(HomeViewModel::class.java)

        homeViewModel.getPageScrollToTopLiveData(pageFriendlyId).observe(this, scrollToTopObserver)
        homeViewModel.getSingleHomePage(pageFriendlyId).observe(this, pageObserver)

        // Reading the lateinit liveTvPageViewModel here requires createMediaListViewModel to have
        // run already; otherwise it throws.
        liveTvPageViewModel.getWatchNowLiveChannel().observe(this, watchNowChannelObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_live_tv, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Only the two live pages are tracked as screen views; any other id sends nothing.
        when (pageFriendlyId) {
            PageFriendlyId.channels -> analyticsManager.trackScreenView("LiveTV")
            PageFriendlyId.interactive -> analyticsManager.trackScreenView("LiveEvents")
            else -> Unit
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Give the refresh spinner a lower end position.
        swipeRefreshLayout.setProgressViewEndTarget(false, dimRefreshSpinnerOffset)

        // Sends each scroll delta, keyed by this page, to the shared view model;
        // scrollToTopObserver later reads a y position back from it.
        rcvMediaItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                homeViewModel.setPageScrollDeltas(pageFriendlyId, dx, dy)
            }
        })

        // The toolbar back button pops the back stack.
        requireView().findViewById<ImageView>(R.id.btToolbarBack).setOnClickListener {
            contentNavigator?.popBackStack()
        }

        // Registered on every view creation with the fragment as owner.
        liveTvPageViewModel.getWatchNowError().observe(this, watchNowErrorObserver)
    }

    /**
     * Sets the toolbar title for the page and picks the matching loader; other page ids load
     * nothing.
     */
    override fun doLoadNextPage(isRefresh: Boolean) {
        when (pageFriendlyId) {
            PageFriendlyId.channels -> {
                val tvToolbarTitle = requireView().findViewById<TextView>(R.id.tvToolbarTitle)
                tvToolbarTitle.text = getString(R.string.live_tv_category)
                liveTvPageViewModel.loadNextChannelPage(perPage, isRefresh)
            }
            PageFriendlyId.interactive -> {
                val tvToolbarTitle = requireView().findViewById<TextView>(R.id.tvToolbarTitle)
                tvToolbarTitle.text = getString(R.string.genflix_live)
                liveTvPageViewModel.loadGenflixChannelPage(perPage, isRefresh)
            }
            else -> Unit
        }
    }

    override fun createMediaListViewModel(): MediaListViewModel {
        // Besides returning the view model to the base class, this stores it in
        // liveTvPageViewModel for the rest of the fragment.
        return ViewModelProviders.of(this, viewModelFactory).get(LiveTvPageViewModel::class.java).apply {
            liveTvPageViewModel = this
        }
    }

    override fun onClickMediaItem(adapterPosition: Int, data: MediaEntity) {
        handleLiveChannel(adapterPosition, data)
    }

    /**
     * For premium items an unauthorized user first gets the entitlement flow, and live access is
     * requested in every case; the early return means premium items never open directly. Other
     * items open the player over the adapter's full list, starting at the clicked position.
     */
    private fun handleLiveChannel(startIndex: Int, media: MediaEntity) {
        if (media.isPremiumContentRights()) {
            if (homeViewModel.getUserEntitlement(media) is UserManager.UserEntitlementResponse.UnauthorizedUser) {
                UserEntitlementHelper.launchUserEntitlementFlow(this, homeViewModel.getUserEntitlement(media))
            }
            liveTvPageViewModel.getLiveAccess(media, startIndex)
            return
        }

        contentNavigator?.openLiveTv(mediaAdapter.getMedias(), startIndex)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Result of the live playback screen.
                9010 -> {
                    // An unauthorized error code restarts entitlement for the failed media and
                    // stops. Any other result that carries the media retries live access at index
                    // 0.
                    data?.extras?.get("PLAYBACK_ERROR_CODE")?.let {
                        if (it == ServerErrorCode.Http4001Unauthorized.errorCode) {
                            data.getParcelableExtra<MediaEntity>("PLAYBACK_ERROR_CONTENT")?.let { media ->
                                UserEntitlementHelper.launchUserEntitlementFlow(this, homeViewModel.getUserEntitlement(media))
                            }
                            return
                        }
                    }

                    data?.getParcelableExtra<MediaEntity>("PLAYBACK_ERROR_CONTENT")?.let { media ->
                        liveTvPageViewModel.getLiveAccess(media, 0)
                    }
                }
            }
        }
    }

    /**
     * Scrolls back by the stored y offset, for example y = 600 gives smoothScrollBy(0, -600). With
     * no stored position the offset is 0 and nothing moves.
     */
    private val scrollToTopObserver = object : Observer<Boolean> {
        override fun onChanged(scrollToTop: Boolean) {
            if (scrollToTop) {
                rcvMediaItems.smoothScrollBy(0, -(homeViewModel.getPageScrollPositionLiveData(pageFriendlyId).value?.y
                        ?: 0))
            }
        }
    }

    private val pageObserver = object : Observer<MediaPageData> {
        override fun onChanged(mediaPageData: MediaPageData) {
            // The first page is loaded only while no refresh is running and nothing has been paged
            // yet. A null refresh flag fails the comparison, so nothing loads.
            if (liveTvPageViewModel.isRefreshingData.value == false) {
                // Initial Loading.
                if (liveTvPageViewModel.currentPage == 0) {
                    doLoadNextPage(true)
                }
            }
        }
    }

    private val watchNowChannelObserver = object : Observer<Pair<MediaEntity, Int>> {
        override fun onChanged(mediaEntity: Pair<MediaEntity, Int>?) {
            // The Int in the pair is the start index that was passed to getLiveAccess, so the
            // player opens at that position in the adapter's list.
            contentNavigator?.openLiveTv(mediaAdapter.getMedias(), mediaEntity!!.second)
        }
    }

    private val watchNowErrorObserver = object : Observer<ServerError> {
        override fun onChanged(error: ServerError) {
            // Each server error from a watch-now request is shown through the entitlement prompt.
            UserEntitlementHelper.launchUserEntitlementPromptFlow(this@LiveTvFragment, error)
        }
    }

    override fun handleError(error: Throwable) {

    }

}
