/*
 * Shows one media page, chosen by the PageFriendlyId argument, as a vertical RecyclerView list fed
 * by an activity-scoped HomeViewModel and a fragment-scoped MediaPageViewModel. Page data from
 * HomeViewModel passes through generateAdapterItems, which may insert a continue-watching row,
 * before reaching the adapter; pull-to-refresh asks HomeViewModel to reload. Item clicks route to
 * details, live TV, a live show or playback, with playback and premium live paths first going
 * through UserEntitlementHelper. Watch-now results arrive as one-shot events that start player
 * activities, and onActivityResult resumes autoplay or prompts for entitlement. A Timer made in
 * onCreateView is handed to the adapter and cancelled in onDestroyView.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.model.Result
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.activity.HomeActivity
import com.garderio.genflix.activity.LiveShowPlayerActivity
import com.garderio.genflix.activity.VodPlayerActivity
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.adapter.AdapterItemGeneratorImpl
import com.garderio.genflix.ui.adapter.BaseMediaPageAdapter
import com.garderio.genflix.ui.adapter.MediaPageAdapter
import com.garderio.genflix.ui.model.AdapterItem
import com.garderio.genflix.ui.model.MediaPageData
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.genflix.viewmodel.MediaPageViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.widget.OnListingItemClickListener
import java.net.URI
import java.util.ArrayList
import java.util.Timer
import javax.inject.Inject
import kotlin.math.max
import timber.log.Timber

/**
 * Create it through instantiate: pageFriendlyId casts the ARG_PAGE_ID argument without a null
 * check.
 */
class MediaPageFragment : ContentFragment() {

    companion object {
        const val ARG_PAGE_ID = "ARG_PAGE_ID"
        /**
         * Request code given to the entitlement flow by handleVodAutoplay and handleLiveChannel;
         * onActivityResult matches it with RESULT_OK to retry the autoplay.
         */
        const val AUTO_PLAY_RESULT_CODE = 9028

        /**
         * The page id is stored as a Serializable and read back lazily by pageFriendlyId.
         */
        fun instantiate(pageFriendlyId: PageFriendlyId): MediaPageFragment {
            val fragment = MediaPageFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_PAGE_ID, pageFriendlyId)
            }
            return fragment
        }
    }

    /**
     * Scoped to the activity in onCreate, so it is shared with other fragments of that activity;
     * page data and scroll state in it are keyed by pageFriendlyId.
     */
    private lateinit var homeViewModel: HomeViewModel

    /**
     * Scoped to this fragment; it serves the watch-now and live-access requests.
     */
    private lateinit var mediaPageViewModel: MediaPageViewModel

    @Inject
    lateinit var userManager: UserManager

    private lateinit var accountLiveData: LiveData<UserEntity>

    /**
     * A new Timer is made in every onCreateView and cancelled in onDestroyView, because a
     * cancelled Timer cannot schedule again.
     */
    private lateinit var carouselRotateTimer : Timer

    /*****
     * View elements
     */
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var mediaAdapter: BaseMediaPageAdapter

    /*****
     * Dimension elements
     */
    private val dimCarouselHeight by lazy {
        // Screen height minus one playlist section, but never below the minimum: a 1920 px screen
        // with a 600 px section and 800 px minimum gives max(1320, 800) = 1320; a 1200 px screen
        // gives max(600, 800) = 800.
        max(resources.displayMetrics.heightPixels - resources.getDimensionPixelSize(R.dimen.horizontal_playlist_section_height),
                resources.getDimensionPixelSize(R.dimen.home_carousel_section_min_height))
    }
    /**
     * The spinner stops below the toolbar, offset by the extra spinner dimension.
     */
    private val dimRefreshSpinnerOffset by lazy {
        resources.getDimensionPixelSize(R.dimen.toolbar_height) +
                resources.getDimensionPixelSize(R.dimen.home_refresh_spinner_offset)
    }
    private val dimThumbnailCornerRadius by lazy {
        resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
    }

    private val continueWatchingLabel: String by lazy {
        resources.getString(R.string.home_continue_watching_label)
    }


    /**
     * Lazy, so the argument is read on first use; a missing argument makes the cast of null to a
     * non-null type throw.
     */
    internal val pageFriendlyId: PageFriendlyId by lazy {
        arguments?.getSerializable(ARG_PAGE_ID) as PageFriendlyId
    }

    /**
     * The adapter is expected to pass a non-null entity; data!! throws otherwise.
     */
    private val onClickSeeAllPlaylist = object :
            OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            contentNavigator?.openPlaylist(data!!)
        }
    }

    private val onClickSeeAllContinueWatching = object :
            OnListingItemClickListener<Any> {
        override fun onListingItemClick(adapterPosition: Int, data: Any?) {
            contentNavigator?.openContinueWatchingList()
        }
    }

    /**
     * Records the selection in analytics, then routes: non-live items open details; live items
     * with a URL whose first segment matches "liveshow" close this activity and reopen
     * HomeActivity on the live show, "live-show" URLs request watch-now info by id, and any other
     * live item goes to handleLiveChannel.
     */
    private val onClickMediaItem = object :
            OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            trackSelectCarousel(data!!)
            when {
                data.isLiveChannel() -> {
                    if (data.liveVideoUrl != null) {
                        if (data.isUrlFirstSegmentEqualsTo("liveshow", true)) {
                            activity?.finish()
                            startActivity(HomeActivity.openMovieIntent(requireContext(),
                                    null,
                                    "liveshow"))
                        } else if (data.isUrlFirstSegmentEqualsTo("live-show", false)) {
                            // For a path "/live-show/abc" the split gives ["", "live-show",
                            // "abc"], so index 2 is the segment after "live-show".
                            val pathUrl = URI(data.liveVideoUrl).path.split(Regex("/"))
                            homeViewModel.getVideoWatchNowInfo(pathUrl[2], MediaType.liveshow.name)
                        } else {
                            handleLiveChannel(data)
                        }
                    } else
                        handleLiveChannel(data)
                }

                else -> contentNavigator?.openDetails(data)
            }
        }
    }

    /**
     * When the entitlement flow returns true it has taken over and no watch-now request is made;
     * otherwise the request's result arrives through watchNowMediaObserver.
     */
    private val onClickToPlayMedia = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            val isPermitted = homeViewModel.getUserEntitlement(data!!).let {
                UserEntitlementHelper.launchUserEntitlementFlow(this@MediaPageFragment, it)
            }

            if (isPermitted) return

            mediaPageViewModel.getVideoWatchNowInfo(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        homeViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(HomeViewModel::class.java)

        mediaPageViewModel = ViewModelProviders.of(this, viewModelFactory).get(MediaPageViewModel::class.java)
        // Registered in onCreate with the fragment as owner, so these observers outlive view
        // recreation, unlike those added in onViewCreated.
        mediaPageViewModel.getWatchNowMedia().observe(this, watchNowMediaObserver)
        mediaPageViewModel.getWatchNowLiveChannel().observe(this, watchNowChannelObserver)

        (requireActivity().application as MainApp).appComponent.inject(this)

        accountLiveData = userManager.getUserAccountLiveData()
    }

    override fun onResume() {
        super.onResume()
        // The four main pages get fixed names; any other page is tracked under its enum name.
        val screenName = when (pageFriendlyId) {
            PageFriendlyId.home -> "Home"
            PageFriendlyId.movies -> "Movies"
            PageFriendlyId.series -> "Series"
            PageFriendlyId.animation -> "Animation"
            else -> pageFriendlyId.name
        }
        analyticsManager.trackScreenView(screenName)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Built before the adapter in onViewCreated, which receives it.
        carouselRotateTimer = Timer()
        return inflater.inflate(R.layout.fragment_media_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup pull-to-refresh.
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // The three calls below look up the same view that refreshLayout already holds.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setProgressViewEndTarget(false, dimRefreshSpinnerOffset)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setColorSchemeResources(R.color.colorAccent)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setOnRefreshListener {
                    // With page data present, only that page is refreshed by id; otherwise the
                    // full listing is loaded. The spinner is stopped in pageObserver once the
                    // adapter takes the new data.
                    mediaAdapter.pageData?.page?.let {
                        // Refresh the current page.
                        homeViewModel.refreshSinglePage(it.id)
                    } ?: run {
                        // Load home page if it has not been loaded yet.
                        homeViewModel.loadPageListing()
                    }
                }


        // Setup recycler view.
        mediaAdapter = MediaPageAdapter(carouselRotateTimer,
                onClickMediaItem,
                onClickToPlayMedia,
                onClickSeeAllPlaylist,
                onClickSeeAllContinueWatching,
                dimThumbnailCornerRadius,
                dimCarouselHeight,
                continueWatchingLabel)
        requireView().findViewById<RecyclerView>(R.id.rcvHome).adapter = mediaAdapter
        requireView().findViewById<RecyclerView>(R.id.rcvHome).layoutManager =
                LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rcvHome).addOnScrollListener(
                object : RecyclerView.OnScrollListener() {

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Deltas are stored per page in the shared view model, which supplies the
                        // position used by the scroll-to-top observer below.
                        homeViewModel.setPageScrollDeltas(pageFriendlyId, dx, dy)

                    }
                }
        )

        mediaPageViewModel.isInProgress.observe(this, Observer { state ->
            toggleProgressDialog(state)
        })

        mediaPageViewModel.getWatchNowError().observe(this, watchNowErrorObserver)
        homeViewModel.getSingleHomePage(pageFriendlyId).observe(this, pageObserver)
        // Scrolls up by the last known vertical offset, 0 when unknown: a stored y of 350 gives
        // smoothScrollBy(0, -350).
        homeViewModel.getPageScrollToTopLiveData(pageFriendlyId).observe(this,
                Observer { shouldScrollToTop ->
                    val lastKnownScrollPosition = homeViewModel.getPageScrollPositionLiveData(pageFriendlyId)
                            .value?.y ?: 0
                    requireView().findViewById<RecyclerView>(R.id.rcvHome).smoothScrollBy(0, -lastKnownScrollPosition)
                })

        homeViewModel.getPageListing().observe(this, pageListingObserver)
        homeViewModel.getMediaDetails().observe(this, contentMediaObserver)
        homeViewModel.getShowDetail().observe(this, showObserver)
        // Falls back to the generic unknown-error text when the event carries no message.
        homeViewModel.getDetailContentError().observe(this, EventObserver {
            showErrorAlert(it ?: getString(R.string.error_unknown))
        })
    }

    private val adapterItemGenerator = AdapterItemGeneratorImpl()
    /**
     * Logs the error details and hands the error to the entitlement prompt flow.
     */
    private val watchNowErrorObserver = EventObserver<ServerError> { error ->

        Timber.i("error details "+error.errorResponse.error.details)
        UserEntitlementHelper.launchUserEntitlementPromptFlow(this, error)
    }

    /**
     * Builds one item per page entry, in order, through the generator with its index. When
     * continue-watching is non-empty and at least one page item exists, a row of view type 40 is
     * inserted at the adapter's CONTINUE_WATCHING_POSITION, holding each entry's mediaInfo with
     * nulls dropped. Example: 5 page items and position 1 give 6 items with the row at index 1.
     * ArrayList.add(index) needs the index within 0..size, and mediaAdapter must already exist, so
     * this runs only after onViewCreated.
     */
    internal fun generateAdapterItems(id: PageFriendlyId, result: MediaPageData): List<AdapterItem> {
        val adapterItems = ArrayList<AdapterItem>()
        result.page?.items()?.forEachIndexed { index: Int, item: MediaEntity ->
            val adapterItem = adapterItemGenerator.createAdapterItem(id, index, item)
            adapterItems.add(adapterItem)
        }

        // Add in continue watching only if it is not empty and the page has items.
        if (!result.isContinueWatchingEmpty() && adapterItems.size >= 1) {
            val continueWatchingAdapterItem =
                    AdapterItem(viewType = 40,
                            itemData = MediaEntity(
                                    items = result.getContinueWatchingList()?.map { it.mediaInfo }
                                            ?.filterNotNull()))
            adapterItems.add(mediaAdapter.CONTINUE_WATCHING_POSITION, continueWatchingAdapterItem)
        }
        return adapterItems
    }

    //region Page LiveData Observers
    private val pageListingObserver = Observer<Result<List<MediaEntity>?>> { result ->
        when (result) {
            is Result.Loading -> requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
            else -> {}
        }
    }

    /**
     * While continue-watching is still loading the page is not pushed to the adapter; a later
     * emission does it.
     */
    private val pageObserver = Observer<MediaPageData> { result ->
        if (result.isContinueWatchingLoading()) return@Observer

        mediaAdapter.setPageData(result,
                generateAdapterItems(pageFriendlyId, result),
                {
                    // When the data is set on the adapter, vertical swipe refresh is done.
                    refreshLayout.isRefreshing = false
                })
    }

    /**
     * Opens details first, then starts live handling for channels, or VOD autoplay when element 1
     * of the parameter list is "1" or "true", e.g. ["x", "true"].
     */
    private val contentMediaObserver = EventObserver<Pair<MediaEntity, List<String>?>?> { result ->
        contentNavigator?.openDetails(result!!.first)
        if (result!!.first.isLiveChannel())
            handleLiveChannel(result.first)
        else {
            if (result.second!![1] == "1" || result.second!!.get(1) == "true") {
                handleVodAutoplay(result.first)
            }
        }
    }

    private val showObserver = EventObserver<ShowEntity?> { result ->
        startActivity(LiveShowPlayerActivity.launchIntent(requireContext(), result))
    }

    /**
     * Opens live TV with this single channel at index 0.
     */
    private val watchNowChannelObserver = EventObserver<Pair<MediaEntity, VideoAccessEntity?>> { result ->

        contentNavigator?.openLiveTv(listOf(result.first), 0)
    }

    /**
     * Starts the VOD player at the history's resume position, or null without history; request
     * code 9010 is matched in onActivityResult.
     */
    private val watchNowMediaObserver = EventObserver<Pair<MediaEntity, HistoryEntity?>> { result ->
        startActivityForResult(VodPlayerActivity.launchVideos(requireContext(),
                listOf(result.first),
                0,
                result.second?.position?.dash?.toLong()), 9010)
     }

    /**
     * If the entitlement flow takes over, its result comes back as AUTO_PLAY_RESULT_CODE and lands
     * here again; otherwise watch-now info is requested.
     */
    private fun handleVodAutoplay(result: MediaEntity) {
        if (UserEntitlementHelper.launchUserEntitlementFlow(this, homeViewModel.getUserEntitlement(result), AUTO_PLAY_RESULT_CODE))
            return

        mediaPageViewModel.getVideoWatchNowInfo(result)

    }

    /**
     * Premium channels pass the entitlement flow before live access is requested; other channels
     * open live TV directly.
     */
    private fun handleLiveChannel(result: MediaEntity) {
        if (result.isPremiumContentRights()) {
            if (UserEntitlementHelper.launchUserEntitlementFlow(this, homeViewModel.getUserEntitlement(result), AUTO_PLAY_RESULT_CODE))
                return

            mediaPageViewModel.getLiveAccess(result)
        } else {
            contentNavigator?.openLiveTv(listOf(result), 0)
        }


    }

    /*******
     * carousel auto-rotate
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops carousel rotation for this view; onCreateView makes a fresh timer.
        carouselRotateTimer.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // peekContent reads the last details event without consuming it, so the same media is
        // retried after entitlement succeeds.
        if (resultCode == Activity.RESULT_OK && requestCode == AUTO_PLAY_RESULT_CODE) {
            homeViewModel.getMediaDetails()?.value?.peekContent()?.let { result ->

                if (result.first.isLiveChannel())
                    handleLiveChannel(result.first)
                else
                {
                    handleVodAutoplay(result.first)
                }
            }
        }

        // A 4001 Unauthorized code from the player restarts the entitlement flow for the failed
        // content; any other code, absent included, shows the subscribe prompt with that code.
        if (resultCode == Activity.RESULT_OK && requestCode == 9010) {
            if (data?.extras?.get("PLAYBACK_ERROR_CODE") == ServerErrorCode.Http4001Unauthorized.errorCode) {
                data?.getParcelableExtra<MediaEntity>("PLAYBACK_ERROR_CONTENT")?.let { contentInfo ->
                    UserEntitlementHelper.launchUserEntitlementFlow(this, homeViewModel.getUserEntitlement(contentInfo))
                }

            } else {
                UserEntitlementHelper.launchUserEntitlementFlow(this, data?.getStringExtra("PLAYBACK_ERROR_CODE"),
                        resources.getString(R.string.to_countinue_watching_subscribe_to_premium))
            }
        }
    }

    //endregion

    //region Utils
    private fun trackSelectCarousel(mediaInfo: MediaEntity) {
        (accountLiveData.value?.account?.userId ?: "guest").let { userId ->
            analyticsManager.trackSelectCarousel(userId,
                    mediaInfo.id,
                    mediaInfo.type?.name ?: "no type",
                    mediaInfo.liveVideoUrl ?: "no url")
        }
    }
    //endregion


}
