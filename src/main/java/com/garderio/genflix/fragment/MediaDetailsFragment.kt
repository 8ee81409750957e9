/*
 * Runs a detail screen for one media item, which is passed in the arguments. onCreate builds the
 * subclass's view model and observes its entitlement, details, related items, error, watch-now and
 * progress streams, with the fragment as lifecycle owner. onViewCreated wires the back, share and
 * watch-now buttons, pull-to-refresh, the toolbar tint and scroll paging, then loads the details
 * and the first page. Watch now either diverts an unauthorized user on premium content to the
 * entitlement flow or asks the view model for playback info. That info's event starts the player
 * with request 9010, and an OK result for 9010 hands the player's returned error code back to the
 * entitlement flow.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.HistoryEntity
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ServerErrorCode
import com.garderio.data.model.Result
import com.garderio.data.model.items
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.activity.VodPlayerActivity
import com.garderio.genflix.ui.UserEntitlementHelper
import com.garderio.genflix.ui.adapter.MediaAdapter
import com.garderio.genflix.ui.model.ShareRequest
import com.garderio.genflix.ui.widget.ShareBottomDialogView
import com.garderio.genflix.viewmodel.MediaDetailsViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.getThumbnail
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.helper.setBackgroundTint
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.OnListingItemClickListener

abstract class MediaDetailsFragment<VM : MediaDetailsViewModel> : ContentFragment() {

    companion object {
        const val ARG_MEDIA = "ARG_MEDIA"
        const val RELATED_CONTENT_ITEMS_NUMBER = 5
    }

    abstract fun createViewModel(): VM

    protected lateinit var mediaDetailsViewModel: VM
    /**
     * Reads the MediaEntity under ARG_MEDIA on first access. If the argument is missing or null,
     * `!!` throws, so every subclass must be created with it.
     */
    protected val argMedia by lazy {
        requireArguments().getParcelable<MediaEntity>(ARG_MEDIA)!!
    }
    protected val cornerRadius: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
    }

    private val onClickRelatedMediaItem = object : OnListingItemClickListener<MediaEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: MediaEntity?) {
            // The adapter is expected to pass a non-null item; a null item throws here.
            contentNavigator?.openDetails(data!!)
        }
    }

    private val onShareItemClick = object : ShareBottomDialogView.ShareCallback {
        override fun onShareError(message: String) {
            showToast(message)
        }
    }

    private val onShareClicked = View.OnClickListener {
        val shareRequest = ShareRequest().apply {
            id = argMedia.id
            // Falls back to an empty URL when there are no attachments or no matching thumbnail.
            posterUrl = argMedia.attachments
                ?.getThumbnail((requireContext().applicationContext as MainApp).isTablet)
                ?.fileUrl ?: ""
            // Fills the default share template with the localized title first and the app name
            // second, so the template's placeholders must take them in that order.
            shareText = String.format(
                getString(R.string.default_share_text),
                argMedia.titleLocalized,
                getString(R.string.app_name)
            )
            type = argMedia.type?.name
        }
        // Throws if the fragment is no longer attached to an activity, because `!!` is applied to
        // the missing fragment manager.
        ShareBottomDialogView(shareRequest, onShareItemClick)
            .show(activity?.supportFragmentManager!!, null)
    }

    private val onClickWatchNow = View.OnClickListener {
        // From here on, errors reach the user. errorObserver stays silent while isFirstError is
        // true, so errors from loading before the first watch-now press are not shown.
        isFirstError = false
        val mediaUserEntitlement = mediaDetailsViewModel.getMainMediaUserEntitlement()
        // Only an unauthorized user on premium-rights content is diverted. If the helper reports
        // that it launched nothing, control falls through to requesting playback info as usual.
        if (mediaUserEntitlement is UserManager.UserEntitlementResponse.UnauthorizedUser) {
            if (argMedia.isPremiumContentRights()) {
                val launchedUserEntitlementFlow = UserEntitlementHelper.launchUserEntitlementFlow(
                        this,
                        mediaUserEntitlement
                )
                if (launchedUserEntitlementFlow) {
                    return@OnClickListener
                }
            }

        }

        mediaDetailsViewModel.getMainMediaWatchNowInfo()
    }

    private val relatedMediasObserver =
            Observer<Pair<List<MediaEntity>, Int>> { onRelatedMediasChanged(it) }

    private val mediaDetailsObserver = Observer<Result<MediaEntity>> { onMediaDetailsChanged(it) }
    protected abstract fun onMediaDetailsChanged(result: Result<MediaEntity>)

    protected lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * A ServerError carrying the VideoNotSubscribed code goes to the entitlement flow; any other
     * error shows an alert. Both are skipped until watch now has been pressed once.
     */
    private val errorObserver = EventObserver<Throwable> { error ->
        var isNotSubscribed = false
        if (error is ServerError) {
            isNotSubscribed =
                    error.errorResponse.error.code ==
                            ServerErrorCode.VideoNotSubscribed.errorCode
        }

        if (!isFirstError) {
            if (isNotSubscribed) {
                UserEntitlementHelper.launchUserEntitlementFlow(this, error)
            } else {
                showErrorAlert(error)
            }
        }
    }

    /**
     * Plays a one-item list starting at index 0. The resume position is the history's dash
     * position as a Long, or null when there is no history entry.
     */
    private val watchNowMediaObserver =
            EventObserver<Pair<MediaEntity, HistoryEntity?>> { watchNowMediaInfo ->
                // 9010 is the request code for video playback, checked in onActivityResult
                startActivityForResult(
                        VodPlayerActivity.launchVideos(
                                requireContext(),
                                listOf(watchNowMediaInfo.first),
                                0, watchNowMediaInfo.second?.position?.dash?.toLong()
                        ),
                        9010
                )
            }

    private val userEntitlementObserver = Observer<Boolean> {
        // The button's activated state mirrors the latest entitlement value. The view must exist
        // when a value arrives, because requireView throws otherwise.
        requireView().findViewById<MaterialButton>(R.id.btWatchNow).isActivated = it
    }

    private val progressObserver = Observer<Boolean> { toggleProgressDialog(it) }

    private lateinit var relatedAdapter: MediaAdapter
    /**
     * Starts true so that errors from the initial load stay hidden; onClickWatchNow clears it.
     */
    var isFirstError: Boolean = true

    protected lateinit var toolbar: FrameLayout
    protected lateinit var scrollView: NestedScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before onViewCreated uses it. The observers are bound to the
        // fragment's lifecycle, so they persist across view re-creation.
        mediaDetailsViewModel = createViewModel()
        mediaDetailsViewModel.apply {
            userEntitlementData.observe(this@MediaDetailsFragment, userEntitlementObserver)
            mediaDetailsData.observe(this@MediaDetailsFragment, mediaDetailsObserver)
            relatedMediasData.observe(this@MediaDetailsFragment, relatedMediasObserver)
            error.observe(this@MediaDetailsFragment, errorObserver)
            watchNowMedia.observe(this@MediaDetailsFragment, watchNowMediaObserver)
            isInProgress.observe(this@MediaDetailsFragment, progressObserver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The share button is made visible for every flavor except "sushiroll". For that flavor
        // its layout-defined visibility is left unchanged.
        if (BuildConfig.FLAVOR != "sushiroll") {
            requireView().findViewById<ImageView>(R.id.btShare).visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.btBack).setOnClickListener {
            contentNavigator?.popBackStack()
        }
        relatedAdapter = MediaAdapter(
                onClickRelatedMediaItem, R.layout.horizontal_playlist_listing_item, cornerRadius)
        requireView().findViewById<RecyclerView>(R.id.rcvRelatedContent).adapter = relatedAdapter

        requireView().findViewById<RecyclerView>(R.id.rcvRelatedContent).layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout.apply {
            // The spinner starts on. Either onRelatedMediasChanged clears it, or loadContent does
            // when there is no genre to query.
            isRefreshing = true
            setColorSchemeResources(R.color.colorAccent)
            setOnRefreshListener {
                loadContent()
            }
        }

        toolbar = view.findViewById(R.id.media_details_toolbar)
        scrollView = view.findViewById(R.id.scrollView)
        // Retints the toolbar on every scroll and requests the next page at the bottom. For
        // example, with a last child 3000 px tall and a 1000 px viewport, reaching scrollY 2000
        // while moving down triggers paging, but the same position reached by scrolling up does
        // not.
        scrollView.setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, oldScrollY ->
            updateToolBarBackgroundTint(
                    Point(
                            0, scrollY
                    )
            )

            // Guards against a scroll view with no children.
            if (v.getChildAt(v.childCount - 1) != null) {
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight &&
                        scrollY > oldScrollY
                ) {
                    doLoadNextPage()
                }
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btWatchNow)
                .setSafeOnClickListener(onClickWatchNow)

        requireView().findViewById<ImageView>(R.id.btShare).setSafeOnClickListener(onShareClicked)

        // The initial load fetches details and related items, then the first page with isRefresh
        // set to true.
        loadContent()
        doLoadNextPage(isRefresh = true)
    }

    /**
     * Pull-to-refresh lands here as well, reloading the details and related items but not calling
     * doLoadNextPage.
     */
    private fun loadContent() {
        mediaDetailsViewModel.loadMediaDetails(argMedia.id)
        // Only the first genre drives the related query. With no genres, no related result will
        // ever arrive to stop the spinner, so it is stopped here.
        argMedia.tags?.genres?.getOrNull(0)?.let {
            mediaDetailsViewModel.loadRelatedMedias(genres = it)
        } ?: run { swipeRefreshLayout.isRefreshing = false }
    }

    /**
     * Removes the current media, then keeps at most five items. For example, 7 results that
     * include the current item become 6 and are then cut to the first 5. An empty result hides the
     * whole section.
     */
    protected fun onRelatedMediasChanged(result: Pair<List<MediaEntity>, Int>) {
        swipeRefreshLayout.isRefreshing = false

        var items = result.items()
                .filter { it.id != argMedia.id }

        if (items.size > RELATED_CONTENT_ITEMS_NUMBER) {
            items = items.subList(0, RELATED_CONTENT_ITEMS_NUMBER)
        }
        relatedAdapter.setMedias(items)
        requireView().findViewById<LinearLayout>(R.id.layoutRelatedContent)
                .setVisibleOrGone(items.isNotEmpty())
    }

    private fun updateToolBarBackgroundTint(scrollPosition: Point) {
        val backgroundTint = requireContext().getColorCompat(
                R.color.home_toolbar_transition_background
        )
        // DST_OVER draws the tint beneath the toolbar's existing content, so the content stays on
        // top while the tint follows the scroll position.
        toolbar.backgroundTintMode = PorterDuff.Mode.DST_OVER
        setBackgroundTint(toolbar, toolbar.height, backgroundTint, scrollPosition)
    }

    /**
     * Called with isRefresh true once from onViewCreated and with the default false each time the
     * scroll view reaches its bottom while scrolling down.
     */
    abstract fun doLoadNextPage(isRefresh: Boolean = false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only an OK result from the player request (9010) is handled. The error-code extra
            // may be null, and it is passed as-is together with the subscribe prompt text.
            if (requestCode == 9010) {
                val errorCode = data?.getStringExtra("PLAYBACK_ERROR_CODE")
                UserEntitlementHelper.launchUserEntitlementFlow(
                        this,
                        errorCode,
                        resources.getString(R.string.to_countinue_watching_subscribe_to_premium)
                )
            }
        }
    }
}
