/*
 * Streamer-side screen for an RTMP live show, built from the LiveShowEntity passed through
 * instantiate. Comments are handled by a CommentView tied to a fragment-scoped CommentViewModel.
 * Viewer counts, the viewer list and the gencash total flow through an activity-scoped
 * LiveShowViewModel. The viewer-list and filter dialogs are built in onViewCreated, and the
 * viewersProfile observer registered in onCreate writes into them. A chronometer is paused and
 * resumed with the lifecycle, while a handler reports the show time every 70 seconds until
 * onDestroy.
 */
package com.garderio.genflix.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garderio.data.entity.CommentResponseEntity
import com.garderio.data.entity.LiveShowEntity
import com.garderio.data.entity.MediaType
import com.garderio.genflix.R
import com.garderio.genflix.activity.AuthenticationActivity
import com.garderio.genflix.ui.adapter.UserWatchAdapter
import com.garderio.genflix.ui.model.ShareRequest
import com.garderio.genflix.ui.widget.comment.CommentView
import com.garderio.genflix.viewmodel.CommentViewModel
import com.garderio.genflix.viewmodel.LiveShowViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import kotlinx.android.synthetic.main.live_rtmp_client_layout.view.*
import kotlinx.android.synthetic.main.live_rtmp_filters_dialog.view.*
import kotlinx.android.synthetic.main.live_rtmp_viewers_dialog.view.*

class LiveRtmpFragment : BaseLiveRtmpFragment(), CommentView.CommentSendListener {


    companion object {
        const val ARG_LIVE_SHOW_ENTITY = "ARG_LIVE_SHOW_ENTITY"

        /**
         * Stores the entity as a parcelable argument so the lazy liveShowEntity below can read it
         * back after the fragment is recreated.
         */
        fun instantiate(liveShowEntity: LiveShowEntity): LiveRtmpFragment {
            val args = Bundle()
            args.putParcelable(ARG_LIVE_SHOW_ENTITY, liveShowEntity)

            val fragment = LiveRtmpFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var commentViewModel: CommentViewModel

    private lateinit var liveShowViewModel: LiveShowViewModel
    private lateinit var viewersListBottomSheetLayout: View
    private lateinit var viewersListBottomSheetDialog: BottomSheetDialog
    private lateinit var userWatchAdapter: UserWatchAdapter

    private lateinit var filtersListBottomSheetLayout: View
    private lateinit var filtersListBottomSheetDialog: BottomSheetDialog
    private lateinit var filtersAdapter: ArrayAdapter<String>

    // Holds the chronometer's base minus the clock at pause, which is the negative of the elapsed
    // time, so onResume can rebuild the base.
    private var lastStopTime = 0L
    private var handler: Handler = Handler()
    private var runnable: Runnable = Runnable {}
    // Delay between show-time reports, in milliseconds (70 seconds).
    private val TIME_TO_SEND = 70000L

    // Starts true, so the first center tap hides the overlay views.
    private var isShowAllComponent = true

    // Requires that the fragment was created through instantiate, because a missing argument
    // throws at first access.
    private val liveShowEntity: LiveShowEntity by lazy {
        requireArguments().getParcelable<LiveShowEntity>(ARG_LIVE_SHOW_ENTITY)!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_rtmp_client_layout, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        commentViewModel = ViewModelProviders.of(this, viewModelFactory)[CommentViewModel::class.java]
        // Scoped to the activity rather than the fragment, so the same LiveShowViewModel instance
        // is shared with anything else in that activity.
        liveShowViewModel =
            ViewModelProviders.of(requireActivity(), viewModelFactory)[LiveShowViewModel::class.java]


        commentViewModel.error.observe(this, EventObserver { throwable ->
            showErrorAlert(throwable)
        })


        // Relies on userWatchAdapter and viewersListBottomSheetLayout, which are assigned in
        // onViewCreated. The list is replaced rather than appended. The gencash of all viewers is
        // summed, for example 5 and 12 give 17, and the total is shown both on screen and in the
        // sheet.
        liveShowViewModel.viewersProfile().observe(this, Observer {
            userWatchAdapter.clearUsers()
            userWatchAdapter.setUsers(it)
            val sum = it.map { it.gencash!! }.sum()
            requireView().coinLive?.text = sum.toString()
            viewersListBottomSheetLayout.tvGencashNumber.text = sum.toString()
        })


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().titleLiveText.setOriginalText(liveShowEntity.show.name, liveShowEntity.show.description)
        requireView().timerLive.start()
        timerCount()
        // The poster falls back to the profile avatar when the show has no thumbnail.
        val request = ShareRequest()
        request.apply {
            id = liveShowEntity.show.id
            type = MediaType.liveshow.name
            posterUrl = liveShowEntity.show.thumbnail ?: liveShowEntity.show.profile.avatar
            shareText = String.format(getString(R.string.share_live_show), liveShowEntity.show.profile.name)
        }

        requireView().commentLive.attach(
            liveShowEntity.show.id,
            commentViewModel,
            this,
            this,
            CommentView.InteractiveType.streamer,
            request
        )
        requireView().commentLive.setMaxCommentHeight()
        setSafeOnClickListener(requireView().end_live) {
            liveRtmpNavigator?.endConfirmation()
        }
        setSafeOnClickListener(requireView().switchCamera) {
            liveRtmpNavigator?.switchCamera()
        }

        // Uses the profile name when there is no avatar.
        requireView().avatarStream.setValues(
            liveShowEntity.show.profile.avatar ?: liveShowEntity.show.profile.name
        )
        requireView().streamName.text = liveShowEntity.show.profile.name
        viewersListBottomSheetLayout = View.inflate(requireContext(), R.layout.live_rtmp_viewers_dialog, null)
        viewersListBottomSheetDialog = BottomSheetDialog(requireContext())
        viewersListBottomSheetDialog.setContentView(viewersListBottomSheetLayout)
        // The dialog is built and hidden up front, and later taps only show it again.
        viewersListBottomSheetDialog.hide()

        userWatchAdapter = UserWatchAdapter(R.layout.item_user_watch)
        viewersListBottomSheetLayout.rvBottomSheet.adapter = userWatchAdapter
        // Loads viewers once immediately, so the gencash total appears without a tap.
        liveShowViewModel.getViewersProfile(liveShowEntity.show.id)

        // Both the viewer icon and the gencash wrapper refresh the list before opening the same
        // sheet.
        setSafeOnClickListener(requireView().iv_userWatch) {
            liveShowViewModel.getViewersProfile(liveShowEntity.show.id)
            viewersListBottomSheetDialog.show()
        }

        setSafeOnClickListener(requireView().wrapperGencoin) {
            liveShowViewModel.getViewersProfile(liveShowEntity.show.id)
            viewersListBottomSheetDialog.show()
        }

        filtersListBottomSheetLayout = View.inflate(requireContext(), R.layout.live_rtmp_filters_dialog, null)
        filtersListBottomSheetDialog = BottomSheetDialog(requireContext())
        filtersListBottomSheetDialog.setContentView(filtersListBottomSheetLayout)
        filtersListBottomSheetDialog.setCancelable(false)
        filtersListBottomSheetDialog.setCanceledOnTouchOutside(true)
        filtersListBottomSheetDialog.hide()

        filtersAdapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, resources.getStringArray(R.array.filters))
        filtersListBottomSheetLayout.lvFilters.adapter = filtersAdapter
        setSafeOnClickListener(requireView().wrapperFilter) {
            filtersListBottomSheetDialog.show()
        }
        // The selected label string itself is passed to the navigator as the camera filter, then
        // the sheet closes.
        filtersListBottomSheetLayout.lvFilters.setOnItemClickListener { _, _, i, _ ->
            filtersAdapter.getItem(i)?.let { liveRtmpNavigator?.setCameraFilter(it) }
            filtersListBottomSheetDialog.hide()
        }

        onClickParentLayout()

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onClickParentLayout() {
        // Only an ACTION_DOWN inside a square around the layout's center toggles the overlay. For
        // a 1080-wide view the center is 540, so a touch at x=500 gives xPosition 40, which counts
        // as inside when the radius exceeds 40. The listener returns true, so every touch is
        // consumed.
        requireView().parentLayout.setOnTouchListener { view, event ->
            val width = requireView().parentLayout.width.div(2).toFloat()
            val xPosition = width - event.x

            val height = requireView().parentLayout.height.div(2)
            val yPosition = height - event.y
            val radiusCenterGesture = resources.getDimensionPixelSize(R.dimen.radius_center_gesture)
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (xPosition < radiusCenterGesture &&
                    xPosition > -radiusCenterGesture &&
                    yPosition < radiusCenterGesture &&
                    yPosition > -radiusCenterGesture
                ) {
                    hideComponent()
                }
            }
            true
        }
    }

    private fun hideComponent() {
        // Flips the flag first, so the six views become visible when it turns true and are hidden
        // when it turns false.
        isShowAllComponent = !isShowAllComponent
        arrayOf(
            requireView().wrapperavatar,
            requireView().wrapper_timer,
            requireView().wrapperFilter,
            requireView().wrapperGencoin,
            requireView().commentLive,
            requireView().titleLiveText
        ).setVisibleOrGone(
            isShowAllComponent
        )
    }

    private fun timerCount() {
        // On each tick, posts the current coin text and timer text together as one pair.
        requireView().timerLive.setOnChronometerTickListener {
            liveShowViewModel.genCoinAndTime.postValue(
                Pair(requireView().coinLive.text.toString(), requireView().timerLive.text.toString())
            )
        }

        // Reports the show time at once, then reschedules itself every TIME_TO_SEND. Only
        // removeCallbacksAndMessages in onDestroy stops it, so reporting continues while the
        // fragment is paused.
        runnable = object : Runnable {
            override fun run() {
                liveShowViewModel.updateLiveShowTime(liveShowEntity.show.id)
                handler.postDelayed(this, TIME_TO_SEND)
            }
        }

        // Start the initial runnable task by posting through the handler
        handler.post(runnable)

    }

    override fun onPause() {
        requireView().commentLive.sendPauseViewers()
        // Example: with base 1000 and the clock at 61000, lastStopTime becomes -60000, meaning 60
        // seconds have elapsed.
        lastStopTime = requireView().timerLive.base - SystemClock.elapsedRealtime()
        requireView().timerLive.stop()
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // Continuing the example, resuming at clock 100000 sets the base to 40000, so the timer
        // shows 60 seconds again and the paused span is excluded.
        requireView().timerLive.base = SystemClock.elapsedRealtime() + lastStopTime
        requireView().timerLive.start()
        requireView().commentLive.sendReloadViewers()
        analyticsManager.trackScreenView("LiveShowStream")


    }

    override fun onDestroyView() {
        // Uses the nullable view, because requireView would throw if the view were already gone.
        view?.commentLive?.disconnectCommentService()
        // Dismisses both sheets so they do not outlive the view they were created against.
        viewersListBottomSheetDialog.dismiss()
        filtersListBottomSheetDialog.dismiss()
        super.onDestroyView()
    }

    override fun onDestroy() {

        // A null token removes every pending callback, including the self-rescheduling runnable.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // The response data is treated as the viewer-count text. It also triggers a profile reload,
    // which refreshes the list and the gencash sum.
    override fun onNewViewers(commentResponse: CommentResponseEntity) {
        requireView().userWatch?.text = commentResponse.data
        viewersListBottomSheetLayout.tvViewersCount.text = "Viewers: ${commentResponse.data}"
        liveShowViewModel.getViewersProfile(liveShowEntity.show.id)
    }

    override fun onErrorSendMessage(message: String) {
        showToast(message)
    }

    override fun unauthorizedUser() {
        startActivity(AuthenticationActivity.launchIntent(requireContext()))
    }

    // Adds the show and its RTMP details to every event bundle before it is forwarded.
    override fun trackEvent(name: String, bundle: Bundle) {
        bundle.putParcelable("liveShow", liveShowEntity.show)
        bundle.putParcelable("liveShowRtmp", liveShowEntity.rtmp)
        analyticsManager.trackEvent(name, bundle)
    }

    // The passed value is ignored, and the total is recomputed from a fresh viewer-profile load
    // instead.
    override fun totalGenCash(genValue: String) {
        liveShowViewModel.getViewersProfile(liveShowEntity.show.id)
    }
}
