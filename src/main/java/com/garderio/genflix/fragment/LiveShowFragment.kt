/*
 * Shows a paged grid of either live shows or a fixed playlist of media, chosen by the ARG_IS_SHOW
 * argument, and offers a go-live button that starts a broadcast. onViewCreated builds the one
 * adapter for the chosen mode and asks the matching view model for its first page. Results arrive
 * through LiveData observers registered in onCreate; these stop the refresh spinner, append data
 * and resize the go-live button. Scrolling to the bottom or pulling to refresh calls
 * doLoadNextPage again. Tapped media items go to details, the show VOD player or the live-channel
 * flow, and the watch-now event from MediaPageViewModel opens live TV.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.model.Result
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.R
import com.garderio.genflix.activity.LiveRtmpActivity
import com.garderio.genflix.activity.LiveShowPlayerActivity
import com.garderio.genflix.navigator.ActivityContainerNavigator
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.genflix.ui.adapter.ShowAdapter
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.genflix.viewmodel.MediaPageViewModel
import com.garderio.genflix.viewmodel.PlaylistViewModel
import com.garderio.genflix.viewmodel.ShowViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.widget.OnListingItemClickListener

class LiveShowFragment : BaseFragment() {

    /**
     * Column count for show mode; loading rows span all of these columns so the spinner fills a
     * whole row.
     */
    private val spanCount by lazy { resources.getInteger(R.integer.show_grid_span_count) }
    /**
     * Read from the same integer resource as spanCount, so both modes use the same column count.
     */
    private val playlistSpanCount by lazy { resources.getInteger(R.integer.show_grid_span_count) }
    /**
     * Initialised only by initMediaAdapter, that is when isShow is false, so it must not be
     * touched in show mode.
     */
    protected lateinit var mediaAdapter: MediaAdapter
    /**
     * Initialised only by initShowAdapter, that is when isShow is true.
     */
    private lateinit var showAdapter: ShowAdapter
    private lateinit var showViewModel: ShowViewModel
    private lateinit var playlistViewModel: PlaylistViewModel
    private lateinit var mediaPageViewModel: MediaPageViewModel
    /**
     * Scoped to the activity in onCreate, so it is shared with the activity's other users, unlike
     * the three fragment-scoped view models above.
     */
    private lateinit var homeViewModel: HomeViewModel

    private val cornerRadius by lazy { resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius) }
    /**
     * Distance used by setProgressViewEndTarget for where the pull-to-refresh spinner comes to
     * rest.
     */
    private val dimRefreshSpinnerOffset by lazy {resources.getDimensionPixelSize(R.dimen.home_refresh_spinner_offset)}

    private val contentNavigator by lazy { ActivityContainerNavigator(requireActivity()) }
    /**
     * Uses !!, so the fragment needs an arguments bundle; a missing key reads as false and selects
     * playlist mode, as with the PageFriendlyId instantiate.
     */
    private val isShow by lazy { arguments!!.getBoolean(ARG_IS_SHOW) }
    /**
     * Passed to the show loader as its category; null when the caller gave no content id.
     */
    private val categoryId: String? by lazy { arguments?.getString(ARG_CONTENT_ID) }
    private val titleBar: String?  by lazy { arguments?.getString(ARG_TITLE) }

    /**
     * Opens the player activity for the tapped show.
     */
    private val onClickShowItem = object : OnListingItemClickListener<ShowEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: ShowEntity?) {
            startActivity(LiveShowPlayerActivity.launchIntent(requireContext(), data))
        }
    }

    /**
     * The prod flavour loads one fixed playlist and every other flavour loads another.
     */
    private val playlistId: String by lazy {
        if (BuildConfig.FLAVOR == "prod") "a631405c-c716-4b5d-be36-a31ba055d5aa"
        else "a6983f27-1e4e-4854-8e1b-b2b05f22d27e"
    }

    private val onPlaylistAvailable = object : Observer<Result<Pair<List<MediaEntity>, Int>>> {
        override fun onChanged(result: Result<Pair<List<MediaEntity>, Int>>) {
            // Any result, success or error, ends the refresh spinner.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
            // An error shows an alert and then still falls through to append with the same Result.
            if (result is Result.Error) {
                showErrorAlert(result.exception)
            }
            mediaAdapter.append(result)
            // If the adapter holds nothing after appending, the go-live button is stretched to
            // MATCH_PARENT both ways and centred; this observer never shrinks it back.
            if(mediaAdapter.itemCount == 0){
                val params= LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
                params.gravity= Gravity.CENTER
                val margin= resources.getDimensionPixelOffset(R.dimen.large_spacing)
                params.setMargins(margin,margin,margin,margin)
                requireView().findViewById<ImageButton>(R.id.btGolive).setLayoutParams(params)
            }
        }
    }

    private val onPageDataAvailable = object : Observer<Result<Pair<List<ShowEntity>, Int>>> {
        override fun onChanged(result: Result<Pair<List<ShowEntity>, Int>>) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(false)
            if (result is Result.Error) {
                showErrorAlert(result.exception)
            }
            // Pages with no shows, including errors without data, leave the adapter and button
            // untouched; otherwise the button is sized to wrap its content and moved to the end
            // edge.
            if (result.availableData?.first.isNullOrEmpty()) return
            showAdapter.append(result)
            val params= LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            params.gravity= Gravity.END
            val margin= resources.getDimensionPixelOffset(R.dimen.large_spacing)
            params.setMargins(margin,margin,margin,margin)
            requireView().findViewById<ImageButton>(R.id.btGolive).setLayoutParams(params)
        }
    }
    /**
     * data is dereferenced with !!, so a null item from the adapter throws here.
     */
    private val onClickMediaItem = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            // Items that are neither live channels nor live-show VODs open details. Live channels
            // go through the live-channel handler, and otherwise the single item opens in the show
            // VOD player.
            if(!data!!.isLiveChannel() && !data.isLiveshowVod()){
                contentNavigator?.openDetails(data)
            }else if (data.isLiveChannel()) handleLiveChannel(data)
            else contentNavigator?.openShowVod(listOf(data))
        }
    }
    /**
     * Opens live TV with the event's channel as a one-item list starting at index 0; the
     * VideoAccessEntity half of the pair is not used.
     */
    private val watchNowChannelObserver = EventObserver<Pair<MediaEntity,VideoAccessEntity?>> {
        contentNavigator?.openLiveTv(listOf(it.first),0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        homeViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(HomeViewModel::class.java)
        playlistViewModel = ViewModelProviders.of(this, viewModelFactory).get(PlaylistViewModel::class.java)
        mediaPageViewModel = ViewModelProviders.of(this, viewModelFactory).get(MediaPageViewModel::class.java)
        showViewModel = ViewModelProviders.of(this, viewModelFactory).get(ShowViewModel::class.java)
        // Observers are bound to the fragment's own lifecycle, so they are registered once per
        // fragment instance, not once per created view.
        showViewModel.pageData.observe(this, onPageDataAvailable)
        playlistViewModel.pageData.observe(this, onPlaylistAvailable)
        mediaPageViewModel.getWatchNowLiveChannel().observe(this, watchNowChannelObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_show, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvToolbarTitle)?.setText(titleBar)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeColors(requireContext().getColorCompat(R.color.colorAccent))
        // Shows the spinner before the first load; the page observers turn it off.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setRefreshing(true)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh reloads with isRefresh set to true.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener { doLoadNextPage(true)  }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setProgressViewEndTarget(false,dimRefreshSpinnerOffset)

        // Must run before doLoadNextPage, because the page observers append into the adapter this
        // creates.
        if (isShow) initShowAdapter() else initMediaAdapter()

        // The first load is treated as a refresh.
        doLoadNextPage(true)

        requireView().findViewById<ImageView>(R.id.btToolbarBack).setOnClickListener {
            contentNavigator?.popBackStack()
        }

        requireView().findViewById<ImageButton>(R.id.btGolive).setSafeOnClickListener {
            startActivity(LiveRtmpActivity.launchIntent(requireContext()))
        }

        // Load the next page once the user scrolls down to the bottom of the content
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, oldScrollY ->
            if (v.getChildAt(v.childCount - 1) != null) {
                // Fires once the scroll reaches the end while moving down; for example, with
                // content 3000 px tall in a 1000 px viewport, it fires at scrollY 2000 or more
                // when scrollY exceeds oldScrollY, and never on upward scrolls.
                if ((scrollY >= (v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight) &&
                            scrollY > oldScrollY)) {
                    doLoadNextPage()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each mode reports its own screen name every time the fragment resumes.
        if(isShow) analyticsManager.trackScreenView("LiveShow")
        else  analyticsManager.trackScreenView("PreviousLiveShows")
    }

    private fun initMediaAdapter() {
        mediaAdapter = MediaAdapter(onClickMediaItem, R.layout.playlist_listing_item, cornerRadius, perPage)
        val layoutManager = GridLayoutManager(requireContext(), playlistSpanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With two columns, each media item takes 1 span and the loading footer takes 2,
                // so the footer sits alone on its row.
                override fun getSpanSize(position: Int): Int = if (mediaAdapter.getItemViewType(position) == MediaAdapter.ViewType.Loading.ordinal) playlistSpanCount else 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.liveShowContent).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.liveShowContent).adapter = mediaAdapter
    }

    private fun initShowAdapter() {
        // perPage is given to the adapter as well as to the loader, so both use the same page
        // size.
        showAdapter = ShowAdapter(onClickShowItem, R.layout.layout_live_show, cornerRadius, perPage)
        val layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int = if (showAdapter.getItemViewType(position) == ShowAdapter.ViewType.Loading.ordinal) spanCount else 1
            }
        }
        requireView().findViewById<RecyclerView>(R.id.liveShowContent).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.liveShowContent).adapter = showAdapter

        (arguments?.getParcelableArrayList<ShowEntity>(ARG_SHOW_LIST))?.let {
            showAdapter.setShow(it.toList())
        }
    }

    /**
     * Sends the request to whichever view model matches the mode; isRefresh is passed through
     * unchanged.
     */
    private fun doLoadNextPage(isRefresh: Boolean = false) {
        if (isShow) {
            showViewModel.loadNextPage(perPage, isRefresh = isRefresh, categoryId = categoryId)
        } else {
            playlistViewModel.loadNextPage(playlistId, perPage = perPage, isRefresh = isRefresh)
        }
    }

    /**
     * Channels without contentRights first ask for watch-now info and stop there. Premium channels
     * return early if the entitlement flow is launched and otherwise request live access. All
     * other channels open live TV directly at index 0.
     */
    private fun handleLiveChannel(data: MediaEntity) {
        if (data.contentRights == null) {
            homeViewModel.getVideoWatchNowInfo(data.id, MediaType.liveTV.name)
            return
        }

        if (data.isPremiumContentRights()) {
            if (UserEntitlementHelper.launchUserEntitlementFlow(this, homeViewModel.getUserEntitlement(data))) {
                return
            }
            mediaPageViewModel.getLiveAccess(data)
        } else {
            contentNavigator?.openLiveTv(listOf(data), 0)
        }
    }

    companion object {
        const val ARG_IS_SHOW = "ARG_IS_SHOW"
        const val ARG_CONTENT_ID = "ARG_CONTENT_ID"
        const val ARG_SHOW_LIST = "ARG_SHOW_LIST"
        const val ARG_TITLE = "ARG_TITLE"
        const val ARG_PAGE_ID = "ARG_PAGE_ID"

        /**
         * Page size of 10, used by both loaders and both adapters.
         */
        const val perPage = 10

        /**
         * Sets only ARG_PAGE_ID, so there is no title and isShow reads as false, which gives
         * playlist mode.
         */
        fun instantiate(pageFriendlyId: PageFriendlyId) =
                LiveShowFragment()
                        .apply {
                            arguments = Bundle().apply {
                                this.putSerializable(ARG_PAGE_ID, pageFriendlyId)
                            }
                        }

        fun instantiate(title: String,
                        showList: List<ShowEntity>? = null,
                        isShow: Boolean = true,
                        contentId: String? = null) =
                LiveShowFragment()
                        .apply {
                            arguments = Bundle().apply {
                                this.putString(ARG_TITLE, title)
                                // Stored as a Serializable Boolean; isShow reads it back with
                                // getBoolean.
                                this.putSerializable(ARG_IS_SHOW, isShow)
                                this.putString(ARG_CONTENT_ID, contentId)
                                // putParcelableArrayList needs an ArrayList, so the list is copied
                                // into one; when no list is given, null is stored and
                                // initShowAdapter skips setShow.
                                this.putParcelableArrayList(ARG_SHOW_LIST, if (showList != null) ArrayList(showList) else null)
                            }
                        }
    }
}
