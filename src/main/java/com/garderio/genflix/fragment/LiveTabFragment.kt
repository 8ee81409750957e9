/*
 * Builds the Live tab: a vertical list whose sections (interactive live, live TV, live shows, top
 * streamers and live-show VOD) come from a LivePageData stream in LiveTvPageViewModel. Loading
 * starts when PublicProfileViewModel emits the user account, and it reruns on swipe-to-refresh;
 * generateAdapterItems turns each emission into ordered adapter items. Click listeners passed into
 * the adapters route taps to players, detail screens, see-all lists, profile screens or follow and
 * unfollow calls. Follow results are written back into the streamer row that was tapped, using the
 * publicProfileData and adapterPosition fields. HomeViewModel is shared with the activity and
 * carries scroll deltas and scroll-to-top requests for this page.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.PublicProfileEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.data.entity.ShowEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.activity.AuthenticationActivity
import com.garderio.genflix.activity.LiveShowPlayerActivity
import com.garderio.genflix.activity.MediaListActivity
import com.garderio.genflix.activity.PublicProfileActivity
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.adapter.LivePageAdapter
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.genflix.ui.adapter.ShowAdapter
import com.garderio.genflix.ui.adapter.TopStreamerAdapter
import com.garderio.genflix.ui.model.AdapterItem
import com.garderio.genflix.ui.model.LivePageData
import com.garderio.genflix.ui.model.PageFriendlyId
import com.garderio.genflix.ui.widget.DialogActionButton
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.genflix.viewmodel.LiveTvPageViewModel
import com.garderio.genflix.viewmodel.MediaPageViewModel
import com.garderio.genflix.viewmodel.PlaylistViewModel
import com.garderio.genflix.viewmodel.PublicProfileViewModel
import com.garderio.genflix.viewmodel.ShowViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.widget.OnListingItemClickListener

/**
 * Fragment for the Live tab; the ViewModels are fetched in onCreate, the adapters are built in
 * onViewCreated, and both are lateinit, so they must not be used before those callbacks.
 */
class LiveTabFragment : ContentFragment() {

    companion object {
        /**
         * Page size used for the initial load, for every loadNextPage call and by the show and VOD
         * adapters, so those sizes stay the same.
         */
        const val perPage = 20

        fun instantiate(): LiveTabFragment = LiveTabFragment()
    }

    /**
     * Lazy because resources are only available once the fragment is attached; the first read
     * happens in onViewCreated.
     */
    private val dimRefreshSpinnerOffset: Int
            by lazy {
                resources.getDimensionPixelSize(R.dimen.home_refresh_spinner_offset)
            }

    private val dimThumbnailCornerRadius: Int
            by lazy {
                resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
            }
    /**
     * Position of the streamer row last tapped for follow or unfollow; it stays -1 until the first
     * relation click, and the follow observers use it to refresh that row.
     */
    private var adapterPosition: Int = -1

    private val liveTvLabel: String
            by lazy {
                resources.getString(R.string.live_tv_category)
            }
    private val genflixLiveLabel: String
            by lazy {
                resources.getString(R.string.genflix_live)
            }

    private val liveShowLabel: String
            by lazy {
                resources.getString(R.string.live_show_title)
            }

    private val liveShowVodLabel: String
            by lazy {
                resources.getString(R.string.title_live_show_vod)
            }

    private val topStreamerLabel: String
            by lazy {
                resources.getString(R.string.top_streamer_title)
            }

    private val pageFriendlyId: PageFriendlyId
            by lazy {
                PageFriendlyId.channels
            }

    /**
     * The comparison is between two equal literals, so this always yields the first ID; it is the
     * playlist paged by onLoadMoreShowVod.
     */
    private val playlistId: String by lazy {
        if ("prod" == "prod") "a631405c-c716-4b5d-be36-a31ba055d5aa" else "a6983f27-1e4e-4854-8e1b-b2b05f22d27e"
    }

    /**
     * Fetched from the activity's ViewModel store in onCreate, so scroll state keyed by
     * pageFriendlyId outlives this fragment's view.
     */
    private lateinit var homeViewModel: HomeViewModel
    private lateinit var liveViewModel: LiveTvPageViewModel
    private lateinit var mediaPageViewModel: MediaPageViewModel
    private lateinit var showViewModel: ShowViewModel
    private lateinit var playlistViewModel: PlaylistViewModel

    lateinit var publicProfileViewModel: PublicProfileViewModel

    private lateinit var showVodAdapter: MediaAdapter
    private lateinit var showAdapter: ShowAdapter

    lateinit var liveAdapter: LivePageAdapter

    lateinit var refreshLayout: SwipeRefreshLayout



    /**
     * Channel list from the last live-channel tap; watchNowChannelObserver opens the player on
     * this list, so it must be set before any live-access result arrives.
     */
    private var liveTvList: List<MediaEntity>? = null

    private val onClickLiveTvItem =
            object : OnListingItemClickListener<Pair<MediaEntity, List<MediaEntity>>> {
                override fun onListingItemClick(adapterPosition: Int, data: Pair<MediaEntity, List<MediaEntity>>?) {

                    // The list is cached before handleLiveChannel runs so that the result of an
                    // asynchronous access check can reopen the same list. Non-live items go
                    // straight to details.
                    if (data!!.first.isLiveChannel()) {
                        liveTvList = data.second
                        handleLiveChannel(data.first, data.second, adapterPosition)
                    } else {
                        contentNavigator?.openDetails(data.first)
                    }
                }
            }

    private val onClickVodShowItem = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            // Live channels and live-show VODs play as a one-item list; anything else opens its
            // detail screen.
            if (data!!.isLiveChannel() || data.isLiveshowVod()) contentNavigator?.openShowVod(listOf(data))
            else contentNavigator?.openDetails(data)
        }
    }

    private val onClickShowItem = object : OnListingItemClickListener<ShowEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: ShowEntity?) {
            // The show is passed on even when it is null; the player's launchIntent decides what
            // to do with it.
            startActivity(LiveShowPlayerActivity.launchIntent(requireContext(), data))
        }
    }

    private var publicProfileData: PublicProfileEntity? = null

    private val onClickTopStreamer = object : OnListingItemClickListener<PublicProfileEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: PublicProfileEntity?) {
            // Taps on streamers without a profile are ignored.
            data!!.profile?.let {
                startActivity(PublicProfileActivity.launchIntent(requireContext(), it))
            }

        }
    }

    private val onClickRelationStreamer = object : OnListingItemClickListener<PublicProfileEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: PublicProfileEntity?) {
            // Users reported as unauthorized are sent to sign in, and no follow state or position
            // is recorded.
            if (publicProfileViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
                startActivity(AuthenticationActivity.launchIntent (requireContext()))
                return
            }
            publicProfileData = data
            this@LiveTabFragment.adapterPosition = adapterPosition
            // Both the item and its position are saved first, because the follow and unfollow
            // results arrive later through observers in onCreate. Unfollowing asks for
            // confirmation; following does not.
            if (data!!.relation.isFollowing) {
                DialogActionButton(
                        requireContext(),
                        String.format(getString(R.string.unfollow_confirmation), data.profile?.name),
                        object : DialogActionButton.ActionButton {
                            override fun onYes() {
                                // Unfollow needs the relation ID, so a profile without one does
                                // nothing even after the user confirms.
                                data.profile?.profileRelationId?.let { profileRelationId ->
                                    publicProfileViewModel.unfollowUser(profileRelationId)
                                }
                            }
                        }
                ).show()
            } else {
                // Following uses the profile ID; the follow observer then stores the new relation
                // ID so that a later unfollow can use it.
                data.profile?.id?.let {
                    publicProfileViewModel.followUser(it)
                }
            }
        }
    }

    private val onClickSeeAllLiveTv = object : OnListingItemClickListener<PageFriendlyId> {
        override fun onListingItemClick(adapterPosition: Int, data: PageFriendlyId?) {
            // PageFriendlyId.show opens the live-show VOD list with the flag false; every other ID
            // opens the live see-all screen for that ID.
            when (data!!) {
                PageFriendlyId.show -> {
                    startActivity(
                            MediaListActivity.launchSeeAllShow(
                                    requireContext(),
                                    getString(R.string.title_live_show_vod),
                                    false
                            )
                    )
                }
                else -> {
                    startActivity(
                            MediaListActivity.launchSeeAllLive(
                                    requireContext(),
                                    data
                            )
                    )
                }
            }
        }
    }

    /**
     * Passes the shows already loaded along with the flag true, so the list screen can start from
     * them.
     */
    private val onClickSeeAllShow = object : OnListingItemClickListener<List<ShowEntity>> {
        override fun onListingItemClick(adapterPosition: Int, data: List<ShowEntity>?) {
            startActivity(
                    MediaListActivity.launchSeeAllShow(
                            requireContext(),
                            getString(R.string.live_show_title),
                            true, data
                    )
            )
        }
    }

    private val onClickSeeAllTopStreamer = object : OnListingItemClickListener<Any> {
        override fun onListingItemClick(adapterPosition: Int, data: Any?) {
            startActivity(
                    MediaListActivity.launchSeeAllTopStreamer(
                            requireContext()
                    )
            )
        }
    }

    /**
     * The Boolean from the adapter is forwarded unchanged to loadNextPage; results come back
     * through onPageShowAvailable.
     */
    private val onLoadMoreShow = object : OnListingItemClickListener<Boolean> {
        override fun onListingItemClick(adapterPosition: Int, data: Boolean?) {
            showViewModel.loadNextPage(perPage, data!!)
        }
    }

    private val onLoadMoreShowVod = object : OnListingItemClickListener<Boolean> {
        override fun onListingItemClick(adapterPosition: Int, data: Boolean?) {
            // Pages the fixed playlist; results come back through onPlaylistAvailable.
            playlistViewModel.loadNextPage(playlistId, perPage, data!!)
        }
    }

    /**
     * Built when the fragment is constructed, not in onViewCreated, because the account observer
     * in onCreate calls setUserProfile on it; the profile stored there is reused by
     * swipe-to-refresh.
     */
    private val streamerAdapter = TopStreamerAdapter(
            onClickTopStreamer,
            onClickRelationStreamer,
            onClickShowItem,
            R.layout.layout_top_streamer
    )

    private val scrollToTopObserver = Observer<Boolean> { scrollToTop ->
        if (scrollToTop)
            // Scrolls back by the y offset stored in HomeViewModel; for example, a stored y of
            // 1200 gives smoothScrollBy(0, -1200). A missing position scrolls by 0.
            requireView().findViewById<RecyclerView>(R.id.rcvListCategory).smoothScrollBy(0, -(homeViewModel.getPageScrollPositionLiveData(pageFriendlyId).value?.y
                    ?: 0))
    }

    private val livePageDataObserver = Observer<LivePageData> {
        // Redraws as soon as any one section has finished loading, so partial pages are shown
        // while the others are still loading; the view is skipped only while all five are loading.
        if (!it.isLiveTvLoading() || !it.isLiveInteractiveLoading() || !it.isLiveShowLoading() || !it.isLiveShowVodLoading() || !it.isTopStreamerLoading())
            // The callback stops the pull-to-refresh spinner once the adapter has taken the new
            // data.
            liveAdapter.setPageData(it, generateAdapterItems(it)) {
                refreshLayout.isRefreshing = false
            }
    }

    private val onPageShowAvailable = Observer<Result<Pair<List<ShowEntity>, Int>>> {
        // An error raises an alert, but the result is still passed to the adapter so it can update
        // its paging state.
        if (it is Result.Error) showErrorAlert(it.exception)
        showAdapter.append(it)
    }

    private val onPlaylistAvailable = Observer<Result<Pair<List<MediaEntity>, Int>>> {
        if (it is Result.Error) showErrorAlert(it.exception)
        showVodAdapter.append(it)
    }

    /**
     * Server errors from a watch-now request start the entitlement prompt flow.
     */
    private val watchNowErrorObserver = Observer<ServerError> { UserEntitlementHelper.launchUserEntitlementPromptFlow(this@LiveTabFragment, it) }

    private val watchNowChannelObserver = Observer<Pair<MediaEntity, Int>> {
        // Reads the cached channel list and the position in the pair; if no channel was ever
        // tapped, nothing opens.
        liveTvList?.let { liveTvList ->
            contentNavigator?.openLiveTv(liveTvList, it.second)
        }
    }

    /**
     * Picks how a tapped live channel opens, depending on its content rights.
     */
    private fun handleLiveChannel(data: MediaEntity, listData: List<MediaEntity>, adapterPosition: Int) {
        // No content rights: ask the server for watch-now info first
        if (data.contentRights == null) {
            homeViewModel.getVideoWatchNowInfo(data.id, MediaType.liveTV.name)
            return
        }
        if (data.isPremiumContentRights()) {
            // For premium content, unauthorized users get the entitlement flow, but the access
            // request below is still made in every case.
            if (publicProfileViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
                UserEntitlementHelper.launchUserEntitlementFlow(
                        this@LiveTabFragment,
                        homeViewModel.getUserEntitlement(data)
                )
            }
            // Access is checked asynchronously; on success watchNowChannelObserver opens the
            // player at this position.
            liveViewModel.getLiveAccess(data, adapterPosition)
            return
        }
        // Channels with rights that are not premium open directly, without a server round trip.
        contentNavigator?.openLiveTv(listData, adapterPosition)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_tab, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only HomeViewModel uses the activity as its scope; the other ViewModels belong to this
        // fragment and are cleared with it.
        homeViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory)[HomeViewModel::class.java]
        mediaPageViewModel = ViewModelProviders.of(this, viewModelFactory)[MediaPageViewModel::class.java]
        publicProfileViewModel = ViewModelProviders.of(this, viewModelFactory)[PublicProfileViewModel::class.java]
        showViewModel = ViewModelProviders.of(this, viewModelFactory)[ShowViewModel::class.java]
        liveViewModel = ViewModelProviders.of(this, viewModelFactory)[LiveTvPageViewModel::class.java]
        playlistViewModel = ViewModelProviders.of(this, viewModelFactory)[PlaylistViewModel::class.java]

        // Observers use the fragment as lifecycle owner, so LiveData delivers only after the
        // fragment starts, which is after onViewCreated has created the adapters these observers
        // touch.
        homeViewModel.getPageScrollToTopLiveData(pageFriendlyId).observe(this, scrollToTopObserver)
        liveViewModel.getlivePageData().observe(this, livePageDataObserver)
        liveViewModel.getWatchNowError().observe(this, watchNowErrorObserver)
        liveViewModel.getWatchNowLiveChannel().observe(this, watchNowChannelObserver)
        showViewModel.pageData.observe(this, onPageShowAvailable)
        playlistViewModel.pageData.observe(this, onPlaylistAvailable)

        // Every account emission reloads the whole tab with the current profile ID, which may be
        // null when there is no profile.
        publicProfileViewModel.userAccountLiveData.observe(this, Observer {
            streamerAdapter.setUserProfile(it?.profile)
            liveViewModel.loadLiveTabData(perPage, it?.profile?.id)
        })

        // Updates the saved item in place, including the new relation ID, and refreshes the row at
        // the saved position using the item as payload.
        publicProfileViewModel.getFollowUser().observe(this, Observer {
            publicProfileData?.relation?.isFollowing = true
            publicProfileData?.profile?.mutual = true
            publicProfileData?.profile?.profileRelationId = it.id
            streamerAdapter.notifyItemChanged(adapterPosition, publicProfileData)
        })

        // Clears the follow and mutual flags but keeps profileRelationId.
        publicProfileViewModel.getUnFollowUser().observe(this, Observer {
            publicProfileData?.relation?.isFollowing = false
            publicProfileData?.profile?.mutual = false
            streamerAdapter.notifyItemChanged(adapterPosition, publicProfileData)
        })

        publicProfileViewModel.isInProgress.observe(this, Observer { isInProgress ->
            toggleProgressDialog(isInProgress)
        })

        publicProfileViewModel.error.observe(this, EventObserver<Throwable>{ throwable->
            showErrorAlert(throwable)
        })
    }

    /**
     * Creates the refresh layout, the adapters and the list; the adapters are rebuilt each time
     * the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        // Moves where the refresh spinner settles to the offset from dimens.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setProgressViewEndTarget(false, dimRefreshSpinnerOffset)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                .setColorSchemeResources(R.color.colorAccent)

        // Refresh reuses the profile stored in streamerAdapter, so it loads the same user as the
        // account observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            liveViewModel.loadLiveTabData(perPage, streamerAdapter.getUserProfile()?.id)
        }

        // The show and VOD adapters are nested inside liveAdapter, so they must exist before it is
        // built.
        showAdapter =
                ShowAdapter(
                        onClickShowItem,
                        R.layout.layout_live_show,
                        dimThumbnailCornerRadius,
                        perPage
                )
        showVodAdapter =
                MediaAdapter(
                        onClickVodShowItem,
                        R.layout.playlist_listing_item,
                        dimThumbnailCornerRadius,
                        perPage
                )
        liveAdapter = LivePageAdapter(
                onClickLiveTvItem,
                onClickSeeAllLiveTv,
                onClickSeeAllShow,
                onLoadMoreShow,
                onLoadMoreShowVod,
                onClickSeeAllTopStreamer,
                dimThumbnailCornerRadius,
                liveTvLabel,
                genflixLiveLabel,
                liveShowLabel,
                liveShowVodLabel,
                topStreamerLabel,
                streamerAdapter,
                showAdapter,
                showVodAdapter
        )

        requireView().findViewById<RecyclerView>(R.id.rcvListCategory).adapter = liveAdapter

        val llManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcvListCategory).layoutManager = llManager
        // Every scroll step reports its deltas to HomeViewModel, which keeps the y offset that
        // scrollToTopObserver later reverses.
        requireView().findViewById<RecyclerView>(R.id.rcvListCategory).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                homeViewModel.setPageScrollDeltas(pageFriendlyId, dx, dy)
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only on the first display.
        analyticsManager.trackScreenView("Live")
    }

    @Suppress("MoveVariableDeclarationIntoWhen")
    fun generateAdapterItems(result: LivePageData): List<AdapterItem> {
        val listItems = mutableListOf<AdapterItem>()
        if (!result.isLiveInteractiveEmpty()) {
            // If a section reports itself as not empty but its list is null, the whole page
            // becomes empty, not only that section.
            val interactiveList = result.getLiveInteractiveList()
                    ?: return emptyList<AdapterItem>()
            listItems.add(AdapterItem(20, interactiveList))
        }

        if (!result.isLiveTvEmpty()) {
            val liveTvList = result.getLiveTvList()
                    ?: return emptyList<AdapterItem>()
            listItems.add(AdapterItem(10, liveTvList))
        }

        // The subject is a constant that does not match "sushiroll", so the else branch always
        // runs and the last three sections are always considered.
        when ("genflix") {
            "sushiroll" -> Unit
            else -> {
                if (!result.isLiveShowEmpty()) {
                    val liveShowList = result.getLiveShowList()
                            ?: return emptyList<AdapterItem>()
                    listItems.add(AdapterItem(30, liveShowList))
                }

                if (!result.isTopStreamerEmpty()) {
                    val topStreamerList = result.getTopStreamerList()
                            ?: return emptyList<AdapterItem>()
                    listItems.add(AdapterItem(60, topStreamerList))
                }

                if (!result.isLiveShowVodEmpty()) {
                    val liveShowVodList = result.getLiveShowVodList()
                            ?: return emptyList<AdapterItem>()
                    listItems.add(AdapterItem(35, liveShowVodList))
                }
            }
        }

        return listItems
    }

    /**
     * Acts only on RESULT_OK with request code 9010; all other results are ignored after the super
     * call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK ->
                when (requestCode) {
                    9010 -> {
                        val errorCode =
                                data?.extras?.get("PLAYBACK_ERROR_CODE")
                        // An HTTP 4001 unauthorized code with returned content starts the
                        // entitlement flow for that content.
                        if (errorCode != null && errorCode == ServerErrorCode.Http4001Unauthorized.errorCode) {
                            data?.getParcelableExtra<MediaEntity>("PLAYBACK_ERROR_CONTENT")?.let {
                                UserEntitlementHelper.launchUserEntitlementFlow(
                                        this@LiveTabFragment,
                                        homeViewModel.getUserEntitlement(it)
                                )
                            }
                        } else {
                            // Any other outcome asks for live access again at position 0; the
                            // player then opens on the cached liveTvList if one was set.
                            data?.getParcelableExtra<MediaEntity>("PLAYBACK_ERROR_CONTENT")?.let {
                                liveViewModel.getLiveAccess(it, 0)
                            }
                        }
                    }
                }
        }
    }
}
