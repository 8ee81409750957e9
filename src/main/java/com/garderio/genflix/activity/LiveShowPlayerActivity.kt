/*
 * Runs a live-show viewer screen that streams video through IVSPlayerView and overlays comments, a
 * viewers list, a gift picker and a diamond-purchase popup. The ShowEntity from the launch intent
 * is posted into several view models, and their LiveData observers update the views; the getShow
 * observer replaces `show` so later handlers use fresh data. Gifts flow from a grid click to a
 * quantity spinner to sendGift, which either sends the gift or opens the diamond popup when the
 * balance is too low. A purchase that fails with a timeout is handed to a WorkManager job for a
 * retry. onCreate must assign every lateinit field that the callbacks below read, because those
 * callbacks assume they are already set.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.amazonaws.ivs.player.Player
import com.android.billingclient.api.SkuDetails
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.hhl.gridpagersnaphelper.GridPagerUtils
import com.hhl.gridpagersnaphelper.transform.TwoRowDataTransform
import com.hhl.recyclerviewindicator.CirclePageIndicator
import com.garderio.data.entity.CommentResponseEntity
import com.garderio.data.entity.GiftEntity
import com.garderio.data.entity.MediaType
import com.garderio.data.entity.ProductPackageEntity
import com.garderio.data.entity.ServerError
import com.garderio.data.entity.ShowEntity
import com.garderio.data.entity.UserEntity
import com.garderio.data.model.Result
import com.garderio.data.request.ReceiptInfo
import com.garderio.data.utils.parseServerError
import com.garderio.genflix.R
import com.garderio.genflix.fragment.BaseFragment
import com.garderio.genflix.fragment.LiveShowEndFragment
import com.garderio.genflix.player.view.IVSPlayerView
import com.garderio.genflix.service.RetrySendReceiptService
import com.garderio.genflix.ui.DialogHelper
import com.garderio.genflix.ui.adapter.DiamondPackageAdapter
import com.garderio.genflix.ui.adapter.GiftAdapter
import com.garderio.genflix.ui.adapter.UserWatchAdapter
import com.garderio.genflix.ui.model.ShareRequest
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.genflix.ui.widget.CustomSpinner
import com.garderio.genflix.ui.widget.FlutteringLayout
import com.garderio.genflix.ui.widget.ShowTitleClickable
import com.garderio.genflix.ui.widget.comment.CommentView
import com.garderio.genflix.viewmodel.BillingViewModel
import com.garderio.genflix.viewmodel.CommentViewModel
import com.garderio.genflix.viewmodel.ProfileViewModel
import com.garderio.genflix.viewmodel.PublicProfileViewModel
import com.garderio.genflix.viewmodel.ShowViewModel
import com.garderio.shared.helper.SnapToBlock
import com.garderio.shared.helper.Utils
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.helper.loadCenterCropImage
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.helper.setVisibleOrInvisible
import com.garderio.shared.ui.widget.OnListingItemClickListener

import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

/**
 * Acts as the player listener, click handler, spinner selection and open/close listener and
 * comment callback target. Each player lifecycle step is forwarded to playerView and to
 * ShowViewModel.
 */
class LiveShowPlayerActivity : BaseActivity(),
    IVSPlayerView.IVSPlayerListener,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener,
    CustomSpinner.OnSpinnerEventsListener,
    CommentView.CommentSendListener {

    /**
     * Holds the intent key, the gift-grid size and the error text that marks a purchase timeout.
     */
    companion object {
        const val EXT_SHOW = "EXT_SHOW"
        /**
         * The gift grid has four columns per page and two rows. With GRID_COLUMNS = 4, a portrait
         * screen 1080 px wide gives each gift cell 1080 / 4 = 270 px.
         */
        const val GRID_COLUMNS = 4
        const val GRID_ROWS = 2

        /**
         * onCreate reads EXT_SHOW with `!!`, so a launch that leaves the default null show makes
         * onCreate throw.
         */
        fun launchIntent(context: Context, selectedShow: ShowEntity? = null): Intent {
            return Intent(context, LiveShowPlayerActivity::class.java).apply {
                putExtra(EXT_SHOW, selectedShow)
            }
        }
        /**
         * Compared with the localizedMessage of a failed purchase's exception. Only an exact
         * match, combined with ReceiptInfo data, schedules the retry job.
         */
        const val KEY_TIMEOUT_ERROR = "timeout"
    }

    private lateinit var playerView: IVSPlayerView
    private lateinit var show: ShowEntity
    private lateinit var showViewModel: ShowViewModel
    private lateinit var commentViewModel: CommentViewModel
    private lateinit var userWatchAdapter: UserWatchAdapter
    /**
     * Set in onCreate before giftAdapter is built. initDiamondPopUpWindow reassigns it afterwards,
     * and the adapter has already received the earlier value by then.
     */
    private var itemWidth = 0
    /**
     * hideComponent inverts this flag before it applies it. Setting it to false and then calling
     * hideComponent therefore shows every overlay view.
     */
    var isShowAllComponent = true
    /**
     * Set by goFullScreen so onVideoSizeChanged resizes a non-game stream only once.
     * onRequestFullscreen also flips it.
     */
    private var isFullScreen: Boolean = false
    private lateinit var tvDiamondAmount: TextView
    private lateinit var giftQuantityAdapter: ArrayAdapter<String>
    /**
     * The pack whose amount the spinner currently shows. sendGift reads it, and nothing is sent
     * while it is null.
     */
    private var selectedGiftPack: ProductPackageEntity? = null
    /**
     * The selected gift's packs, sorted by amount from largest to smallest. A spinner position
     * indexes directly into this list because the spinner entries are built from the same list.
     */
    private var selectedGiftPacks: List<ProductPackageEntity>? = null
    lateinit var diamondPopUpView: View
    private lateinit var diamondPopUpWindow: PopupWindow
    /**
     * Stays null until account data arrives. The liveUserAccount observer always overwrites it,
     * while updateProfileStateUI fills it only while it is still null.
     */
    private var diamondAmount: Int? = null
    private lateinit var profileViewModel: ProfileViewModel
    private lateinit var relationViewModel: PublicProfileViewModel
    lateinit var billingViewModel: BillingViewModel
    private lateinit var giftAdapter: GiftAdapter
    /**
     * Assigned after the liveUserAccount observer is registered. LiveData observers only run once
     * the activity is started, so that observer reads a value that is already assigned.
     */
    private lateinit var accountLiveData: LiveData<UserEntity>
    private var selectedGift: GiftEntity? = null
    var selectedSkuDetails: SkuDetails? = null
    private var flutteringLayout: FlutteringLayout? = null
    /**
     * Used as the unique work name, so a new retry job replaces any pending job with the same
     * name.
     */
    private var receiptInfoSendRetryWorkName: String = "receipt_info_send_retry"
    /**
     * Set once a live game reports a video wider than it is tall. After that, a fullscreen toggle
     * also repositions the player.
     */
    private var isLandscapeVideo = false
    /**
     * Toggled by the hide-comment button and passed to CommentView.setCommentVisibility.
     */
    private var isShowComment = true

    @Inject
    lateinit var userManager: UserManager

    /**
     * Sorts the clicked gift's packs by amount in descending order and refills the spinner.
     * Example: amounts 1, 10 and 5 become 10, 5, 1, and index 2 selects amount 1, the smallest.
     * When the gift has no packs, the spinner and the selection are left unchanged.
     */
    private val onClickGiftItem = object : OnListingItemClickListener<GiftEntity> {
        override fun onListingItemClick(adapterPosition: Int, data: GiftEntity?) {
            selectedGift = data
            selectedGift?.packs?.sortedByDescending {
                it.amount
            }?.let {
                selectedGiftPacks = it

                // Get Spinner content and select the last index
                val arrayForGiftQuantity = ArrayList(selectedGiftPacks?.map { "${it.amount}" }
                    ?: arrayListOf())
                giftQuantityAdapter.clear()
                giftQuantityAdapter.addAll(arrayForGiftQuantity)

                // A pack stays selected only if its id appears among the new gift's packs.
                // Otherwise the selection falls back to the smallest amount.
                if (selectedGiftPack == null
                    || selectedGiftPacks?.firstOrNull { it.id == selectedGiftPack?.id } == null
                ) {
                    findViewById<CustomSpinner>(R.id.spGiftQuantity).setSelection(arrayForGiftQuantity.lastIndex)
                    selectedGiftPack = selectedGiftPacks?.lastOrNull()
                }
            }

            // trackEvent adds the viewer and streamer fields to this bundle, so only the gift
            // fields are set here.
            val bundle = Bundle().apply {
                putString("giftName", data?.name)
                putString("giftId", data?.id.toString())
                putParcelable("giftCategory", data?.category)
                putParcelableArrayList("giftPacks", data?.parsePacksToParcelableArrayList())
                putParcelableArrayList("giftIcons", data?.parseIconsToParcelableArrayList())
            }
            trackEvent("Gift_selectGift", bundle)
        }
    }

    private val onPageSelected = NoOpPageChangeListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView. The keep-screen-on and fullscreen
        // flags are applied to the window before the layout is inflated.
        autoHideSystemUi()
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_liveshow_player)

        // Get Content
        show = intent.getParcelableExtra(EXT_SHOW)!!

        // Get view model
        showViewModel = ViewModelProvider(this, viewModelFactory)
            .get(ShowViewModel::class.java)
        // Replaces the viewer list and sums every viewer's gencash. Example: viewers with 10, 0
        // and 25 show "35". Each viewer must carry gencash, because the `!!` throws on null.
        showViewModel.viewersProfile()
            .observe(this, Observer {
                userWatchAdapter.clearUsers()
                userWatchAdapter.setUsers(it)
                val totalGencash = it.sumOf {
                    it.gencash!!
                }

                findViewById<TextView>(R.id.coinLive)?.text = "$totalGencash"

                findViewById<TextView>(R.id.tvGencashNumber).text = "$totalGencash"
            })

        // The fullscreen button is made visible only for live games.
        if (show.isLiveGame()) {
            findViewById<ImageButton>(R.id.btnFullscreen).setVisibleOrGone(true)
        }

        // Get view model
        commentViewModel = ViewModelProvider(this, viewModelFactory)
            .get(CommentViewModel::class.java)
        // Shares the same show with the comment view model, which CommentView uses after attach.
        commentViewModel.showData.postValue(show)
        commentViewModel.error.observe(this, EventObserver {
            showErrorToast(it)
        })

        // Get player view
        playerView = findViewById(R.id.video_track)
        // The listener is set before playStream so that size, error and fullscreen callbacks from
        // the first frames reach this activity.
        playerView.setIvsPlayerListener(this)
        playerView.playStream(show.streamUrl)

        // Setup Comment UI
        val shareContent = ShareRequest().apply {
            setId(show.id)
            setType(MediaType.liveshow.name)
            // Falls back to the streamer's avatar as the poster when the show has no thumbnail.
            setPosterUrl(show.thumbnail ?: show.profile.avatar)
            setShareText(getString(R.string.share_live_show, show.profile.name))
        }
        findViewById<CommentView>(R.id.liveshowComment).attach(
            show.id,
            commentViewModel,
            this,
            this,
            CommentView.InteractiveType.show,
            shareContent
        )

        // The header views are optional in some layouts, hence the safe calls; the comment view
        // and the back button are required.
        findViewById<CommentView>(R.id.liveshowComment).setMaxCommentHeight()
        findViewById<AvatarRoundedImageView>(R.id.ivComment)?.loadCenterCropImage(
            show.profile.avatar
        )
        findViewById<TextView>(R.id.tvName)?.text = show.profile.name
        findViewById<ShowTitleClickable>(R.id.tvStreamTitle)?.setOriginalText(
            show.name,
            show.description
        )
        findViewById<TextView>(R.id.tvTitle)?.text = show.name
        findViewById<ImageView>(R.id.btBack).setOnClickListener {
            // The comment service is disconnected before finish, so no comment callbacks arrive
            // after the user leaves.
            findViewById<CommentView>(R.id.liveshowComment).disconnectCommentService()
            finish()
        }

        findViewById<TextView>(R.id.tvName)?.setOnClickListener {
            startActivity(PublicProfileActivity.launchIntent(this, show.profile))
        }

        // Fluttering Layout
        flutteringLayout = findViewById<View>(com.lorrero.genflix.R.id.fluttering_layout) as? FlutteringLayout
        (findViewById<View>(com.lorrero.genflix.R.id.btn_love) as? ImageButton)!!.setOnClickListener {
            flutteringLayout?.addHeart()
            flutteringLayout?.addHeart()
            flutteringLayout?.addHeart()
            flutteringLayout?.addHeart()
        }

        // Hide comment
        findViewById<ImageButton>(R.id.ibHideComment)?.setOnClickListener {
            // When comments are shown, the button displays the comment-off icon, and the reverse
            // when they are hidden.
            isShowComment = !isShowComment
            findViewById<CommentView>(R.id.liveshowComment).setCommentVisibility(isShowComment)
            if (isShowComment) {
                findViewById<ImageButton>(R.id.ibHideComment)?.setImageResource(R.drawable.ic_comment_off)
            } else {
                findViewById<ImageButton>(R.id.ibHideComment)?.setImageResource(R.drawable.ic_comment_on)
            }
        }

        // The adapter is created here, after the observer that fills it was registered. This works
        // only because that observer first runs after onCreate returns.
        userWatchAdapter = UserWatchAdapter(R.layout.item_user_watch)
        findViewById<RecyclerView>(R.id.rvBottomSheet).adapter =
            userWatchAdapter
        // This first request fills the viewer list; onResume, onNewViewers and totalGenCash
        // request it again.
        showViewModel.getViewersProfile(show.id)

        // Viewers list
        findViewById<LinearLayout>(R.id.wrapperGencoin)?.setSafeOnClickListener {
            showViewersPopupWindow()
        }

        findViewById<LinearLayout>(R.id.wrapper_userWatch).setSafeOnClickListener { showViewersPopupWindow() }
        // Both the viewer-count row and the gencash row open the same viewers panel, which
        // refreshes its data first.
        findViewById<ImageButton>(R.id.btnClose)?.setSafeOnClickListener { findViewById<View>(R.id.viewersLayout).setVisibleOrGone(false) }

        // Init Gift Layout
        itemWidth = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resources.getDimensionPixelSize(R.dimen.gift_width_landscape_mode) / GRID_COLUMNS
        } else {
            resources.displayMetrics.widthPixels / GRID_COLUMNS
        }
        giftAdapter = GiftAdapter(onClickGiftItem, R.layout.item_gift_send, itemWidth)
        // The show is posted into ShowViewModel before its gift options are observed.
        showViewModel.showData.postValue(show)
        observerGiftOptions()

        findViewById<ImageButton>(R.id.ibCloseGift)?.setOnClickListener {
            findViewById<View>(R.id.giftLayout).setVisibleOrGone(false)
        }

        findViewById<CustomSpinner>(R.id.spGiftQuantity).setVisibleOrGone(true)
        // Starts empty. The gift click handler fills it with pack amounts as strings.
        giftQuantityAdapter = ArrayAdapter(this, R.layout.gift_spinner_item)
        giftQuantityAdapter.setDropDownViewResource(R.layout.gift_spinner_dropdown_item)

        findViewById<CustomSpinner>(R.id.spGiftQuantity).adapter = giftQuantityAdapter
        findViewById<CustomSpinner>(R.id.spGiftQuantity).onItemSelectedListener = this
        findViewById<CustomSpinner>(R.id.spGiftQuantity).setSpinnerEventsListener(this)

        findViewById<ImageButton>(R.id.btn_gift).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGiftSend).setOnClickListener(this)
        findViewById<Button>(R.id.btnRecharge).setOnClickListener(this)

        // With a horizontal layout and a span count of GRID_ROWS, gifts lie in two rows and scroll
        // sideways. SnapToBlock snaps by four columns, so each page holds eight cells.
        findViewById<RecyclerView>(R.id.rcvGiftContainer).layoutManager =
            GridLayoutManager(this, GRID_ROWS, GridLayoutManager.HORIZONTAL, false)

        val pagerSnapHelper = SnapToBlock(GRID_COLUMNS)
        pagerSnapHelper.attachToRecyclerView(findViewById(R.id.rcvGiftContainer))
        pagerSnapHelper.setSnapBlockCallback(NoOpSnapBlockCallback())
        findViewById<RecyclerView>(R.id.rcvGiftContainer).adapter = giftAdapter

        // The page indicator counts pages in steps of GRID_COLUMNS columns to match the snap
        // block.
        findViewById<CirclePageIndicator>(R.id.cpiGiftIndicator).setRecyclerView(findViewById<RecyclerView>(R.id.rcvGiftContainer))
        findViewById<CirclePageIndicator>(R.id.cpiGiftIndicator).setPageColumn(GRID_COLUMNS)
        findViewById<CirclePageIndicator>(R.id.cpiGiftIndicator).setOnPageChangeListener(onPageSelected)

        // Init Diamond Layout
        diamondPopUpView = View.inflate(this, R.layout.window_diamond, null)
        initDiamondPopUpWindow()
        tvDiamondAmount = diamondPopUpView.findViewById(com.lorrero.genflix.R.id.tvDiamondAmount)
        // On each account update, reloads the show with the viewer's profile id and overwrites the
        // diamond balance in both the panel and the popup.
        showViewModel.liveUserAccount.observe(this, Observer { purchaseResult ->
            purchaseResult?.apply {
                showViewModel.findOneShow(show.id, accountLiveData.value?.profile?.id)
                diamondAmount = account.diamonds
                findViewById<TextView>(R.id.tvCurrentDiamonds).text = "$diamondAmount"
                tvDiamondAmount.text = "$diamondAmount"
            }
        })
        accountLiveData = showViewModel.liveUserAccount

        profileViewModel = ViewModelProvider(this, viewModelFactory)
            .get(ProfileViewModel::class.java)
        // accountObserver is a property initialized at construction, so it is ready here even
        // though it is declared further down.
        profileViewModel.liveUserAccount.observe(this, accountObserver)

        // Init view model
        billingViewModel = ViewModelProvider(this, viewModelFactory)
            .get(BillingViewModel::class.java)
        val adapter = LiveShowDiamondPackageAdapter(this, R.layout.diamonds_listing_item)

        // The button does nothing until selectedSkuDetails is set; this file only reads that
        // field.
        diamondPopUpView.findViewById<MaterialButton>(R.id.btPurchaseDiamond)
            .setOnClickListener {
                selectedSkuDetails?.let(::onPurchaseDiamond)
            }
        diamondPopUpView.findViewById<RecyclerView>(R.id.rcvDiamondsItems)
            .attachAdapterToRecyclerView(adapter)
        billingViewModel.diamondDetailsListLiveData.observe(
            this,
            DiamondPackageListObserver(adapter)
        )
        // On Success, the receipt is tracked and the balance is re-read from the cached account in
        // accountLiveData, not from the result itself. An error branch shows a dialog for each
        // case that matches.
        billingViewModel.purchaseResult.observe(this, Observer { result ->
            if (result is Result.Error) {
                // on a timeout, keep the receipt info and retry sending it later
                val errorReceiptInfo =
                    if (result.data is ReceiptInfo && result.exception.localizedMessage == KEY_TIMEOUT_ERROR) {
                        // The early return below skips the server-error, offline and general
                        // dialogs for a timeout.
                        result.data as ReceiptInfo
                    } else null

                errorReceiptInfo?.let {
                    DialogHelper.showErrorDialog(
                        context = this,
                        message = getString(R.string.retry_transaction_timeout)
                    )
                    dispatchRetrySendReceiptWork(errorReceiptInfo)
                    return@Observer
                }

                // catch server error and impl specific message
                if (result.exception is ServerError) {
                    // Every enum entry is compared, and each entry whose code matches the server
                    // error code opens its own dialog.
                    for (errorMessages in BaseFragment.ServerErrorMessage.values()) {
                        if (errorMessages.serverErrorCode == (result.exception as ServerError).errorResponse.error.code) {
                            DialogHelper.showErrorDialog(
                                context = this,
                                message = getString(errorMessages.errorMessage)
                            )
                        }
                    }
                }

                // Network error handle
                if (result.exception is UnknownHostException && connectivityLiveData.value == false) {
                    DialogHelper.showErrorDialog(
                        context = this,
                        message = getString(R.string.error_offline)
                    )
                }

                // general errors
                DialogHelper.showErrorDialog(
                    context = this,
                    message = result.exception.parseServerError(gson)
                )
            } else if (result is Result.Success) {
                result.data.let {
                    trackPurchaseDiamondComplete(it)
                }
                diamondAmount = accountLiveData.value?.account?.diamonds
                diamondPopUpView.findViewById<TextView>(R.id.tvDiamondAmount).text =
                    "$diamondAmount"
            }
        })

        // Replaces `show` so tracking and the follow button use fresh data. Any update reporting a
        // show that is no longer live opens the end screen.
        showViewModel.getShow().observe(this, Observer {
            show = it
            it.isFollowing?.let { isFollowed ->
                findViewById<ImageView>(R.id.btn_follow)?.setVisibleOrGone(!isFollowed)
            }

            if (!it.isLive()) {
                LiveShowEndFragment.instantiate(show).show(supportFragmentManager, null)
            }
        })

        relationViewModel = ViewModelProvider(this, viewModelFactory)
            .get(PublicProfileViewModel::class.java)
        // After a follow succeeds, the show is fetched again so its isFollowing value hides the
        // follow button.
        relationViewModel.getFollowUser().observe(this, Observer {
            showViewModel.findOneShow(show.id, accountLiveData.value?.profile?.id)
        })
        relationViewModel.error.observe(this, EventObserver {
            showErrorToast(it)
        })
        findViewById<ImageView>(R.id.btn_follow)?.setSafeOnClickListener {
            val userId = show.profile.id
            // Nothing is sent when the streamer profile has no id.
            if (userId != null) {
                relationViewModel.followUser(userId)
            }
        }

        // Tapping the background closes the gift and viewers panels, except while the diamond
        // popup is open.
        findViewById<FrameLayout>(R.id.parentView).setOnClickListener {
            if (!diamondPopUpWindow.isShowing) {
                findViewById<View>(R.id.giftLayout).setVisibleOrGone(false)
                findViewById<View>(R.id.viewersLayout).setVisibleOrGone(false)
            }
        }

        // Acts only on ACTION_DOWN and returns true, so this listener consumes every touch on the
        // player. The hit area is a square of side 2 × radius around the centre. Example: a
        // 1080×600 player with a radius of 100 px has its centre at (540, 300), and a touch at
        // (600, 350) gives differences of (−60, −50), which toggles the overlay.
        playerView.setOnTouchListener { _, event ->
            val centerX: Float = (playerView.width / 2).toFloat()
            val centerY: Float = (playerView.height / 2).toFloat()
            val diffX = centerX - event.x
            val diffY = centerY - event.y
            val radius = resources.getDimensionPixelSize(R.dimen.radius_center_gesture)

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!diamondPopUpWindow.isShowing) {
                        findViewById<View>(R.id.giftLayout).setVisibleOrGone(false)
                        findViewById<View>(R.id.viewersLayout).setVisibleOrGone(false)
                    }

                    if (diffX < radius && diffX > -radius && diffY < radius && diffY > -radius) {
                        hideComponent()
                    }
                }
            }

            return@setOnTouchListener true
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The Timer runs ShowAllComponentTimerTask on its own background thread after 2 000 ms,
            // not on the main thread.
            Timer().schedule(ShowAllComponentTimerTask(this), 2000L)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Setting the flag to false before hideComponent makes the toggle end at true, so
            // every overlay is shown in portrait.
            this.isShowAllComponent = false
            hideComponent()
        }
    }

    /**
     * Inverts isShowAllComponent and applies it to the comments and to each header view. The
     * follow button reappears only when the streamer is not already followed.
     */
    fun hideComponent() {
        this.isShowAllComponent = !this.isShowAllComponent
        // Comment visibility toggles only while the current orientation is portrait.
        // Otherwise only content visibility changes below.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<CommentView>(R.id.liveshowComment).setCommentVisibility(this.isShowAllComponent)
        }

        findViewById<CommentView>(R.id.liveshowComment).setContentVisibility(this.isShowAllComponent, this.show.isLiveGame())
        findViewById<LinearLayout>(R.id.wrapper_userWatch).setVisibleOrGone(this.isShowAllComponent)
        findViewById<LinearLayout>(R.id.wrapperGencoin)?.setVisibleOrGone(this.isShowAllComponent)
        findViewById<AvatarRoundedImageView>(R.id.ivComment)?.setVisibleOrGone(this.isShowAllComponent)
        findViewById<TextView>(R.id.tvName)?.setVisibleOrGone(this.isShowAllComponent)
        findViewById<ShowTitleClickable>(R.id.tvStreamTitle)?.setVisibleOrGone(this.isShowAllComponent)
        findViewById<TextView>(R.id.tvTitle)?.setVisibleOrGone(this.isShowAllComponent)
        findViewById<ImageButton>(R.id.ibHideComment)?.setVisibleOrGone(this.isShowAllComponent)
        show.isFollowing?.let { isFollowed ->
            findViewById<ImageView>(R.id.btn_follow)?.setVisibleOrGone(this.isShowAllComponent && !isFollowed)
        }
    }

    override fun fixOrientation() {
        // do nothing
    }

    override fun onStateChanged(state: Player.State) {
        // do nothing
    }

    /**
     * A non-game stream is resized once, on the first size report. A live game with a landscape
     * video is positioned for the current orientation instead.
     */
    override fun onVideoSizeChanged(width: Int, height: Int) {
        if (!isFullScreen && !show.isLiveGame()) {
            goFullScreen()
        }

        if (show.isLiveGame() && width > height) {
            // Landscape video in a live game
            isLandscapeVideo = true

            setPlayerPosition()
        }
    }

    /**
     * force5Minutes evaluates to 15 × 12 × 1 000 = 180 000 ms. The end screen opens only if the
     * show started more than 180 s ago, for example 200 s ago. A null startedAt becomes the
     * current time, so the end screen stays closed.
     */
    override fun errorContentNotAvailable() {
        // Live Show Finished
        val startedAt = show.startedAt ?: System.currentTimeMillis()
        val force5Minutes = 15 * 12 * 1_000L
        if (startedAt < System.currentTimeMillis() - force5Minutes) {
            LiveShowEndFragment.instantiate(show).show(supportFragmentManager, null)
        }
    }

    /**
     * In landscape, the player fills the height and is centred with no margins. In portrait, it
     * wraps its content at the top with a dimension-based top margin.
     */
    private fun setPlayerPosition() {
        val resources = resources

        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val params: FrameLayout.LayoutParams =
                playerView.layoutParams as FrameLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            params.topMargin = 0
            // Setting video Gravity
            params.gravity = Gravity.CENTER
            params.setMargins(0, 0, 0, 0)
            playerView.layoutParams = params
        } else {
            val params: FrameLayout.LayoutParams =
                playerView.layoutParams as FrameLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Setting video Gravity
            params.gravity = Gravity.TOP;
            params.topMargin =
                resources.getDimensionPixelSize(R.dimen.margin_player_live_game_potrait_video)
            playerView.layoutParams = params
        }
    }

    /**
     * Integer division runs before the multiplication. With heightPixels = 1920, the height is
     * 1920 / 4 × 5 = 2400 and the width is 1920 / 5 × 4 = 1536, so the player is taller than the
     * screen and centred.
     */
    private fun goFullScreen() {
        val displayMetrics: DisplayMetrics = resources.displayMetrics

        // Setting the height from 5 by 4
        val params: FrameLayout.LayoutParams = playerView.layoutParams as FrameLayout.LayoutParams
        params.height = displayMetrics.heightPixels / 4 * 5
        // Setting video Gravity
        params.gravity = Gravity.CENTER;
        params.width = displayMetrics.heightPixels / 5 * 4
        playerView.layoutParams = params
        isFullScreen = true
    }

    /**
     * Resumes playback and the view model's player state, then refreshes viewers in case they
     * changed while paused.
     */
    override fun onResume() {
        super.onResume()
        playerView.onResume()
        showViewModel.onResumePlayer()
        showViewModel.getViewersProfile(show.id)

        // Analytics
        analyticsManager.trackScreenView("LiveShowPlayer")
    }

    /**
     * Stops the player and the comment service before super.onDestroy. A popup still showing when
     * the activity is destroyed would leak its window, so it is dismissed here.
     */
    override fun onDestroy() {
        playerView.onDestroy()
        showViewModel.onPausePlayer()
        findViewById<CommentView>(R.id.liveshowComment).disconnectCommentService()
        findViewById<View>(R.id.giftLayout).setVisibleOrGone(false)
        if (diamondPopUpWindow.isShowing) {
            diamondPopUpWindow.dismiss()
        }

        super.onDestroy()
    }

    /**
     * The player is paused before super.onPause so playback stops while the activity is still in
     * its paused transition.
     */
    override fun onPause() {
        playerView.onPause()
        showViewModel.onPausePlayer()
        super.onPause()
    }

    override fun onError(message: String) {
        showErrorToast(message)
        Timber.e(message)
    }

    /**
     * Both the recharge and gift buttons first check the entitlement and send unauthorized users
     * to sign-in. Recharge loads diamond packages and opens the popup at the bottom of the screen,
     * anchored on btn_gift. The "send" text calls sendGift without that check.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnRecharge, R.id.btn_gift -> {
                if (commentViewModel.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) {
                    unauthorizedUser()
                } else {
                    when (v.id) {
                        R.id.btn_gift -> {
                            findViewById<View>(R.id.giftLayout).setVisibleOrGone(true)
                        }

                        else -> {
                            billingViewModel.getDiamondPackages()
                            unHideSystemUI()
                            diamondPopUpWindow.showAtLocation(
                                findViewById<View>(R.id.btn_gift),
                                Gravity.BOTTOM,
                                0, 0
                            )

                            diamondPopUpView.findViewById<TextView>(R.id.tvDiamondBalanceStatus)
                                .setVisibleOrInvisible(false)
                        }
                    }
                }
            }
            R.id.tvGiftSend -> sendGift()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // The position indexes the sorted packs. The selected pack is marked in the gift grid and
        // tracked.
        selectedGiftPack = selectedGiftPacks?.get(pos)
        selectedGiftPack?.let {
            giftAdapter.selectGiftPack(it)
            trackEvent("Gift_selectGiftAmount", Bundle().apply {
                putString("giftName", it.name)
                putString("giftId", it.id)
                putString("giftPrice", it.price)
                putString("giftCurrency", it.currency)
                putString("giftAmount", it.amount.toString())
                putString("giftType", it.type)
                putString("giftType", it.type)
            })
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Another interface callback
    }

    // Triggered when open the Spinner list
    override fun onSpinnerOpened(spin: Spinner?) {
        // The highlight is applied only when the spinner has entries. The system UI is shown while
        // the dropdown is open and hidden again when it closes.
        if (giftQuantityAdapter.count > 0) {
            findViewById<CustomSpinner>(R.id.spGiftQuantity).setBackgroundResource(R.drawable.gift_spinner_highlight_bg)
        }
        unHideSystemUI()
    }

    // Triggered when Spinner is closed
    override fun onSpinnerClosed(spin: Spinner?) {
        findViewById<CustomSpinner>(R.id.spGiftQuantity).setBackgroundResource(R.drawable.gift_spinner_default_bg)
        autoHideSystemUi()
    }

    override fun onNewViewers(commentResponse: CommentResponseEntity) {
        // The viewer count text comes straight from the response data. The viewer profiles are
        // then fetched again.
        findViewById<TextView>(R.id.tvUserWatch).text = commentResponse.data
        findViewById<TextView>(R.id.tvViewersCount).text = "Viewers: ${commentResponse.data}"
        showViewModel.getViewersProfile(show.id)
    }

    override fun onErrorSendMessage(message: String) {
        showErrorToast(message)
    }

    override fun onPurchaseGiftError(throwable: Throwable) {
        showErrorToast(throwable)
    }

    override fun unauthorizedUser() {
        startActivity(AuthenticationActivity.launchIntent(this))
    }

    /**
     * Adds the viewer's fields from the cached account and the streamer's fields from the current
     * show. Absent account values become null strings, but toString on a null number gives the
     * text "null". Timestamps are formatted only when present.
     */
    override fun trackEvent(name: String, bundle: Bundle) {
        bundle.putString("viewerAccountId", accountLiveData.value?.account?.id)
        bundle.putString("viewerProfileId", accountLiveData.value?.profile?.id)
        bundle.putString("viewerProfileAvatar", accountLiveData.value?.profile?.avatar)
        bundle.putString("viewerProfileBio", accountLiveData.value?.profile?.bio)
        bundle.putString("viewerUserId", accountLiveData.value?.account?.userId)
        bundle.putString("viewerName", accountLiveData.value?.account?.name)
        bundle.putString("viewerUsername", accountLiveData.value?.account?.username)
        bundle.putString("viewerEmail", accountLiveData.value?.account?.email)
        bundle.putString("viewerMobile", accountLiveData.value?.account?.mobile)
        bundle.putString("viewerDiamonds", accountLiveData.value?.account?.diamonds.toString())
        bundle.putString("viewerGencash", accountLiveData.value?.account?.gencash.toString())
        bundle.putString("viewerFollowers", accountLiveData.value?.account?.followers.toString())
        bundle.putString("viewerFollowing", accountLiveData.value?.account?.following.toString())

        bundle.putString("streamerAccountId", show.profile.accountId)
        bundle.putString("streamerProfileId", show.profile.id)
        bundle.putString("streamerProfileEmail", show.profile.email)
        bundle.putString("streamerProfileName", show.profile.name)
        bundle.putString("streamerProfileBio", show.profile.bio)
        bundle.putString("streamerProfileAvatar", show.profile.avatar)
        bundle.putString("streamerProfileGencash", "${show.profile.gencash}")
        bundle.putString("streamerProfileIsMutual", "${show.profile.mutual}")
        bundle.putString("streamerShowId", show.id)
        bundle.putString("streamerShowName", show.name)
        bundle.putString("streamerShowDescription", show.description)
        bundle.putString("streamerShowViewers", "${show.viewers}")
        bundle.putString("streamerShowStreamUrl", show.streamUrl)
        bundle.putString("streamerShowThumbnail", show.thumbnail)
        bundle.putString("streamerShowCategory", show.showCategory?.name)
        bundle.putString("streamerShowStatus", show.status)
        bundle.putString("streamerShowStartedAt", show.startedAt?.let { Utils.convertLongToTime(it) })
        bundle.putString("streamerShowIsFollowing", "${show.isFollowing}")
        bundle.putString("streamerShowIsBroadcasting", "${show.isBroadcasting}")
        bundle.putString("streamerShowType", show.type)
        bundle.putString("streamerShowFinishedAt", show.finishedAt?.let { Utils.convertLongToTime(it) })
        analyticsManager.trackEvent(name, bundle)
    }

    override fun onReloadStream(code: String) {
        when (code) {
            // Codes are matched by enum name to pause or resume the player together with the view
            // model. Any other code is shown as an error toast.
            CommentView.CommentData.ON_PAUSE_STREAMER_VIEWERS_RELOAD_DATA.name -> {
                playerView.onPause()
                showViewModel.onPausePlayer()
            }
            CommentView.CommentData.ON_RESUME_STREAMER_VIEWERS_RELOAD_DATA.name -> {
                playerView.onResume()
                showViewModel.onResumePlayer()
            }
            else -> {
                showErrorToast(code)
            }
        }
    }

    /**
     * The end screen opens without the time check used in errorContentNotAvailable.
     */
    override fun liveEnd(commentResponse: CommentResponseEntity) {
        LiveShowEndFragment.instantiate(show).show(supportFragmentManager, null)
    }

    /**
     * Does nothing without a selected pack. The price string is parsed as a float and compared
     * with diamondAmount, which must already be set by an account update. Example: a price of "50"
     * with 40 diamonds tracks the shortfall and opens the popup with the balance warning.
     */
    private fun sendGift() {
        selectedGiftPack?.let { gift ->
            val bundle = Bundle().apply {
                putString("giftName", gift.name)
                putString("giftId", gift.id)
                putString("giftPrice", gift.price)
                putString("giftCurrency", gift.currency)
                putString("giftAmount", gift.amount.toString())
                putString("giftType", gift.type)
                putString("giftType", gift.type)
            }

            if (gift.price.toFloat() <= diamondAmount!!) {
                showViewModel.sendGiftComment(
                    gift.id,
                    show.profile.accountId!!,
                    show.id
                )
                trackEvent("Gift_sendGift", bundle)
                findViewById<View>(R.id.giftLayout).setVisibleOrGone(false)
            } else {
                trackEvent("Gift_sendGiftNotEnoughDiamond", bundle)
                diamondPopUpWindow.showAtLocation(findViewById<View>(R.id.btn_gift), Gravity.BOTTOM, 0, 0)
                diamondPopUpView.findViewById<TextView>(R.id.tvDiamondBalanceStatus)
                    .setVisibleOrInvisible(true)
            }
        }
    }

    /**
     * A null account is ignored. Gift options and bullet messages load only after the first
     * account arrives, which ties the gift grid to a loaded profile.
     */
    private fun updateProfileStateUI(accountEntity: UserEntity?) {
        if (accountEntity != null) {
            if (diamondAmount == null) {
                diamondAmount = accountEntity.account.diamonds
            }

            diamondPopUpView.findViewById<TextView>(R.id.tvDiamondAmount).text = "$diamondAmount"
            findViewById<TextView>(R.id.tvCurrentDiamonds).text = "$diamondAmount"

            commentViewModel.getCategoryBulletMessage()
            showViewModel.getListGiftOptions()
        }
    }

    /**
     * The grid is cleared and refilled on each update. The paged list has its nulls removed before
     * it is added to the adapter.
     */
    private fun observerGiftOptions() {
        showViewModel.getGiftOptions().observe(this, Observer {
            val pagedGifts = GridPagerUtils.transformAndFillEmptyData(TwoRowDataTransform(GRID_COLUMNS), it)
            giftAdapter.clearGifts()
            giftAdapter.addGifts(pagedGifts.filterNotNull())
        })
    }

    /**
     * Fetches the viewers first, so the panel opens while the new list loads.
     */
    private fun showViewersPopupWindow() {
        showViewModel.getViewersProfile(show.id)
        findViewById<View>(R.id.viewersLayout).setVisibleOrGone(true)
    }

    /**
     * The popup spans the full screen width with a fixed height from a dimension resource. As it
     * is focusable, it takes input while open, and outside touches are not passed through. Closing
     * it hides the system UI again.
     */
    private fun initDiamondPopUpWindow() {
        val displayMetrics = resources.displayMetrics

        val diamondPopUpView = diamondPopUpView
        // create a pop window
        val width: Int = displayMetrics.widthPixels
        val height: Int =
            resources.getDimension(R.dimen.gift_dialog_height)
                .toInt()
        diamondPopUpWindow = PopupWindow(diamondPopUpView, width, height)
        itemWidth = displayMetrics.widthPixels / GRID_COLUMNS
        diamondPopUpWindow.isFocusable = true
        diamondPopUpWindow.isOutsideTouchable = false
        diamondPopUpWindow.update()
        diamondPopUpWindow.setOnDismissListener { autoHideSystemUi() }
    }

    /**
     * Starts the billing flow; the outcome arrives through the purchaseResult observer in
     * onCreate.
     */
    private fun onPurchaseDiamond(skuDetails: SkuDetails) {
        billingViewModel.makePurchase(this, skuDetails)
    }

    /**
     * Tracks only when the account has a user id and the package and its name are non-null.
     */
    fun trackSelectPackageDiamond(item: ProductPackageEntity?) {
        accountLiveData.value?.account?.userId?.let { userId ->
            item?.let { pack ->
                val bundle = Bundle().apply {
                    putString("packageId", pack.id)
                    putString("packageName", pack.name)
                    putString("packagePrice", pack.price)
                    putString("packageCurrency", pack.currency)
                    putString("payments", pack.payments?.toString())
                    putString("amount", pack.amount?.toString())
                    putString("type", pack.type)
                }

                pack.name?.let { packName ->
                    analyticsManager.trackSelectPackageDiamond(
                        packageName = packName,
                        userId = userId,
                        bundle = bundle
                    )
                }
            }
        }
    }

    /**
     * Nothing is tracked unless the receipt has a product id and the cached account has a user id.
     */
    private fun trackPurchaseDiamondComplete(receiptInfo: ReceiptInfo) {
        receiptInfo.receipt?.productId?.let { productId ->
            accountLiveData.value?.account?.userId?.let { userId ->
                val bundle = Bundle().apply {
                    putString("type", receiptInfo.type)
                    putString("purpose", receiptInfo.purpose)
                    putString("payableType", receiptInfo.payableType)
                    putString("receiptOrderId", receiptInfo.receipt?.orderId)
                    putString("receiptPackageName", receiptInfo.receipt?.packageName)
                    putString("receiptProductId", receiptInfo.receipt?.productId)
                    putString(
                        "receiptPurchaseTime",
                        receiptInfo.receipt?.purchaseTime?.let { Utils.convertLongToTime(it) }
                    )
                    putString(
                        "receiptPurchaseState",
                        receiptInfo.receipt?.purchaseState?.toString()
                    )
                    putString(
                        "receiptPurchaseToken",
                        receiptInfo.receipt?.purchaseToken
                    )
                    putString(
                        "receiptIsAutoRenewing",
                        receiptInfo.receipt?.autoRenewing?.toString()
                    )
                    putString(
                        "receiptIsAcknowledged",
                        receiptInfo.receipt?.acknowledged?.toString()
                    )
                }

                analyticsManager.trackCompletePurchaseDiamond(
                    sku = productId,
                    userId = userId,
                    bundle = bundle
                )
            }
        }
    }

    /**
     * Shows the diamond packages in a three-column grid.
     */
    private fun RecyclerView.attachAdapterToRecyclerView(adapter: DiamondPackageAdapter) {
        this.let {
            it.layoutManager = GridLayoutManager(this@LiveShowPlayerActivity, 3)
            it.adapter = adapter
        }
    }

    private val accountObserver = Observer<UserEntity> { accountEntity ->
        updateProfileStateUI(accountEntity)
    }

    /**
     * Serializes the receipt to JSON under "receiptAsJson" and queues a job that needs a network
     * connection. The job starts after 30 s and retries with linear backoff of 40 s, 80 s, 120 s
     * and so on. cancelAllWork cancels every job this app has queued with WorkManager, and
     * pruneWork removes records of finished work.
     */
    private fun dispatchRetrySendReceiptWork(receiptInfoToRetrySending: ReceiptInfo) {
        val gson = Gson()
        val serializedReceiptInfo = gson.toJson(receiptInfoToRetrySending)

        val constraint = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val requestData = Data.Builder()
            .putString("receiptAsJson", serializedReceiptInfo)
            .build()

        WorkManager.getInstance(this).apply {
            cancelAllWork()
            pruneWork()
            Timber.i("sending receipt info dispatch retry work $this")
            val work = OneTimeWorkRequest.Builder(RetrySendReceiptService::class.java)
                .setConstraints(constraint)
                .setInitialDelay(30, TimeUnit.SECONDS)
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    40,
                    TimeUnit.SECONDS
                )
                .setInputData(requestData)
                .build()
            enqueueUniqueWork(
                receiptInfoSendRetryWorkName,
                ExistingWorkPolicy.REPLACE,
                work
            )
        }
    }

    /**
     * Toggles the flag and requests the orientation opposite to the current one. A landscape game
     * video is repositioned immediately.
     */
    override fun onRequestFullscreen() {
        Timber.e("Request Fullscreen $isFullScreen")
        isFullScreen = !isFullScreen
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        if (isLandscapeVideo) {
            setPlayerPosition()
        }
    }

    /**
     * The passed value is ignored. Refetching the viewers recomputes the gencash total in the
     * viewersProfile observer.
     */
    override fun totalGenCash(genValue: String) {
        showViewModel.getViewersProfile(show.id)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // The system UI is hidden again whenever the window regains focus, for example after a
        // dialog or popup closes.
        if (hasFocus) {
            autoHideSystemUi()
        }
    }
}
