/*
 * Shows a paged grid of media items and routes taps either to a details screen or to live-channel
 * playback. In onCreate the fragment subscribes to the page data of the view model a subclass
 * supplies, and to the watch-now events of a fragment-scoped MediaPageViewModel. In onViewCreated
 * it builds the refresh layout, adapter, grid and paging scroll listener, then asks for the first
 * page. Each page result stops the refresh spinner and is appended to the adapter. Subclasses must
 * provide createMediaListViewModel and doLoadNextPage, and may override the page size, the click
 * handling and the error handling.
 */
package com.garderio.genflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.data.model.Result
import com.garderio.genflix.R
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.genflix.viewmodel.HomeViewModel
import com.garderio.genflix.viewmodel.MediaListViewModel
import com.garderio.genflix.viewmodel.MediaPageViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.paging.LinearPagingScrollListener
import com.garderio.shared.ui.widget.OnListingItemClickListener
import timber.log.Timber

/**
 * This class is for abstracting away most of the logic for laying out media items.
 */
abstract class MediaListFragment : ContentFragment() {

    /**
     * Set in onViewCreated, so it must not be read before the view exists.
     */
    protected lateinit var rcvMediaItems: RecyclerView

    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout

    protected lateinit var mediaAdapter: MediaAdapter

    /**
     * Scoped to the activity, so it is shared with other fragments of the same activity, unlike
     * mediaPageViewModel, which is scoped to this fragment.
     */
    private lateinit var homeViewModel: HomeViewModel

    private lateinit var mediaPageViewModel: MediaPageViewModel

    private val onClickMediaItem = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            // The item is asserted non-null, so a click that arrives with null data throws instead
            // of being ignored.
            onClickMediaItem(adapterPosition, data!!)
        }
    }

    private val cornerRadius by lazy {
        resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
    }

    /**
     * Calls doLoadNextPage with its default isRefresh of false, so scrolling loads further pages
     * and does not refresh the list.
     */
    private val loadMoreScrollListener = LinearPagingScrollListener(object : LinearPagingScrollListener.EventListener {
        override fun onLoadNextPage() {
            doLoadNextPage()
        }
    })

    abstract fun createMediaListViewModel(): MediaListViewModel

    /**
     * Read when the adapter is built in onViewCreated, so an override in a subclass sets the size
     * the adapter is given.
     */
    protected open val perPage = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeViewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(HomeViewModel::class.java)
        mediaPageViewModel = ViewModelProviders.of(this, viewModelFactory).get(MediaPageViewModel::class.java)

        // Only the pageData of the new view model is observed here, and the instance is not stored
        // by this class.
        createMediaListViewModel().apply {
            pageData.observe(this@MediaListFragment, onPageDataAvailable)
        }

        mediaPageViewModel.getWatchNowLiveChannel().observe(
                this,
                watchNowChannelObserver
        )
        mediaPageViewModel.getWatchNowError().observe(this, watchNowErrorObserver)
    }

    private val spanCount by lazy { resources.getInteger(R.integer.playlist_grid_span_count) }

    protected open fun onClickMediaItem(adapterPosition: Int, data: MediaEntity) {
        if (data.isLiveChannel()) {
            handleLiveChannel(data)
        } else {
            contentNavigator?.openDetails(data)
        }
    }

    open protected val shouldApplyWindowInsets = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.btToolbarBack)?.setOnClickListener {
            contentNavigator?.popBackStack()
        }

        swipeRefreshLayout = view.findViewById(com.lorrero.genflix.R.id.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeColors(getColorCompat(requireContext(), R.color.colorAccent))
        // Shows the spinner before the first load, and onNextPageAvailable clears it when a result
        // arrives.
        swipeRefreshLayout.isRefreshing = true
        swipeRefreshLayout.setOnRefreshListener {
            // A pull to refresh passes true, the same flag as the first load.
            doLoadNextPage(true)
        }

        mediaAdapter = MediaAdapter(onClickMediaItem, R.layout.playlist_listing_item, cornerRadius, perPage)

        val layoutManager = GridLayoutManager(requireContext(), spanCount).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The loading row spans the full width of the grid
                    return if (mediaAdapter.getItemViewType(position) == MediaAdapter.ViewType.Loading.ordinal) {
                        spanCount
                    } else {
                        1
                    }
                }
            }
        }
        rcvMediaItems = view.findViewById(com.lorrero.genflix.R.id.rcvMediaItems)
        rcvMediaItems.layoutManager = layoutManager
        rcvMediaItems.adapter = mediaAdapter
        rcvMediaItems.addOnScrollListener(loadMoreScrollListener)

        if (shouldApplyWindowInsets)
            applyWindowInsets()

        // Runs after the adapter and scroll listener are attached, so the first result has an
        // adapter to be appended to.
        doLoadNextPage(true)
    }

    abstract fun doLoadNextPage(isRefresh: Boolean = false)

    protected open fun handleError(error: Throwable) {
        // Dismissing the alert pops this fragment off the back stack.
        showErrorAlert(error) { _, _ ->
            contentNavigator?.popBackStack()
        }
    }

    private fun handleLiveChannel(data: MediaEntity) {
        // Without content rights, the watch-now info is requested through the shared homeViewModel
        // and nothing is opened here.
        if (data.contentRights == null) {
            homeViewModel.getVideoWatchNowInfo(
                    data.id,
                    MediaType.liveTV.name
            )
            return
        } else {
            if (data.isPremiumContentRights()) {
                val userEntitlement = homeViewModel.getUserEntitlement(data)
                // If the entitlement flow was launched, the access request is skipped.
                if (UserEntitlementHelper.launchUserEntitlementFlow(this, userEntitlement)) {
                    return
                }
                mediaPageViewModel.getLiveAccess(data)
            } else {
                // Content without premium rights opens live TV directly, as a one-item list
                // starting at index 0.
                contentNavigator?.openLiveTv(listOf(data), 0)
            }
        }
    }

    protected val onPageDataAvailable = Observer<Result<Pair<List<MediaEntity>, Int>>> { result ->
        onNextPageAvailable(result)
    }

    protected open fun onNextPageAvailable(result: Result<Pair<List<MediaEntity>, Int>>) {
        swipeRefreshLayout.isRefreshing = false
        // An error shows the alert but does not return, so the error result is still passed to the
        // adapter.
        if (result is Result.Error) {
            handleError(result.exception)
        }
        mediaAdapter.append(result)
    }

    private val watchNowChannelObserver = EventObserver<Pair<MediaEntity, VideoAccessEntity?>> {
        // Only the media entity is used, and the access entity in the pair is ignored here.
        contentNavigator?.openLiveTv(listOf(it.first), 0)
    }

    private val watchNowErrorObserver = EventObserver<ServerError> { error ->
        Timber.i("error details ${error.errorResponse.error.details}")
        // A watch-now error is logged and then passed to the entitlement prompt flow instead of
        // being shown through handleError.
        UserEntitlementHelper.launchUserEntitlementPromptFlow(
                this,
                error
        )
    }
}
