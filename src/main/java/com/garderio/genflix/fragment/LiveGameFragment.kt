/*
 * Runs the setup and control screen for one show's RTMP live game stream. In onCreate it gets
 * LiveShowViewModel and observes RTMP credentials, show-end events, progress and errors.
 * onViewCreated then requests credentials with getRtmp and wires the buttons to startLiveGame,
 * resetRtmp and, after a confirmation dialog, stopLiveRtmp. The observers fill the server URL and
 * stream key fields and swap the start and stop buttons. A ViewPager2 of step pages, kept in step
 * with a CircleIndicator3, guides the user, and its page callback is registered in onResume and
 * removed in onPause.
 */
package com.garderio.genflix.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.button.MaterialButton
import com.garderio.data.entity.LiveGameStepInfoEntity
import com.garderio.data.entity.RTMPShowEntity
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.genflix.navigator.ActivityContainerNavigator
import com.garderio.genflix.ui.adapter.LiveGameStepInfoAdapter
import com.garderio.genflix.viewmodel.LiveShowViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.ui.helper.setPasswordVisibleOrInvisible
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.helper.setVisibleOrInvisible

import me.relex.circleindicator.CircleIndicator3

class LiveGameFragment : BaseFragment() {

    companion object {
        const val ARG_SHOW = "ARG_SHOW"
        const val ARG_ISBROADCASTING = "ARG_ISBROADCASTING"

        /**
         * Puts the show and broadcasting flag into the arguments bundle, which the lazy properties
         * isBroadcasting and showEntity read back later.
         */
        fun instantiate(show: ShowEntity, isBroadcasting: Boolean) : LiveGameFragment {
            return LiveGameFragment().apply {
                arguments = bundleOf(
                    ARG_SHOW to show,
                    ARG_ISBROADCASTING to isBroadcasting
                )
            }
        }

        const val RESULT_CODE = 7022
    }

    private lateinit var liveShowViewModel : LiveShowViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModelFactory comes from BaseFragment. resetRtmpObserver is a property initializer,
        // so it already exists here even though it is declared further down.
        liveShowViewModel = ViewModelProviders.of(this, viewModelFactory).get(LiveShowViewModel::class.java)
        liveShowViewModel.getResetRtmpCallback().observe(this, resetRtmpObserver)

        // Each observer here finds views through requireView, so values must arrive while the
        // fragment's view exists. true shows start, hides stop and finishes the host activity with
        // RESULT_OK. false only swaps the buttons.
        liveShowViewModel.isLiveShowEnd().observe(this, EventObserver { isEnded ->
            requireView().findViewById<MaterialButton>(R.id.startStream).setVisibleOrGone(isEnded)
            requireView().findViewById<MaterialButton>(R.id.stopStream).setVisibleOrGone(!isEnded)
            if (isEnded) {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
        })
        liveShowViewModel.isInProgress.observe(this, Observer<Boolean> { toggleProgressDialog(it) })
        liveShowViewModel.error.observe(this, EventObserver<Throwable> { showErrorAlert(it) })
    }

    /**
     * Bundle.getBoolean returns false when the key is absent, so a fragment built without
     * instantiate starts in the not-broadcasting state.
     */
    private val  isBroadcasting  by lazy {  requireArguments().getBoolean(ARG_ISBROADCASTING) }

    /**
     * The !! throws if ARG_SHOW is missing. instantiate always sets it.
     */
    private val showEntity: ShowEntity by lazy {
        (requireArguments().getParcelable<ShowEntity>(ARG_SHOW))!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
            : View? = inflater.inflate(R.layout.fragment_live_game, container, false)

    /**
     * Lazy because requireActivity needs the fragment to be attached.
     */
    private val contentNavigator by lazy { ActivityContainerNavigator(requireActivity()) }

    /**
     * Backing list shared by reference with stepInfoAdapter. prepareStepInfo refills it on each
     * view creation.
     */
    private val stepInfoData = ArrayList<LiveGameStepInfoEntity>()
    private lateinit var stepInfoAdapter : LiveGameStepInfoAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The credentials arrive through resetRtmpObserver, which may override the button state
        // set below from the argument flag.
        liveShowViewModel.getRtmp()
        requireView().findViewById<MaterialButton>(R.id.startStream).setVisibleOrGone(isBroadcasting.not())
        requireView().findViewById<MaterialButton>(R.id.stopStream).setVisibleOrGone(isBroadcasting)

        requireView().findViewById<ImageView>(R.id.btToolbarBack).setImageResource(R.drawable.ic_close)
        // Sets RESULT_CANCELED before popping, so leaving this way reports a cancel rather than
        // the RESULT_OK sent when the show ends.
        requireView().findViewById<ImageView>(R.id.btToolbarBack).setOnClickListener {
            activity?.setResult(Activity.RESULT_CANCELED)
            contentNavigator.popBackStack()
        }
        requireView().findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.game_live_fragment_title)

        prepareStepInfo()
        // The onPageChanged callback hides prev on the first page and next on the last, so these
        // taps normally stay within the page range.
        requireView().findViewById<TextView>(R.id.prevInfo).setOnClickListener {
            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager_step_info)
            viewPager.currentItem -= 1
        }
        requireView().findViewById<TextView>(R.id.nextInfo).setOnClickListener {
            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager_step_info)
            viewPager.currentItem += 1
        }

        // The new URL and key come back through resetRtmpObserver, which rewrites both fields.
        requireView().findViewById<TextView>(R.id.tvResetKey).setSafeOnClickListener { liveShowViewModel.resetRtmp() }

        // Copies whatever the field currently shows, so after a reset it copies the new value.
        requireView().findViewById<TextView>(R.id.tvCopyServerUrl).setOnClickListener {
            copyToClipboard(requireView().findViewById<EditText>(R.id.etServerUrl).text.toString())
        }
        requireView().findViewById<TextView>(R.id.tvCopyStreamKey).setOnClickListener {
            copyToClipboard(requireView().findViewById<EditText>(R.id.etStreamKey).text.toString())
        }

        // Sends the show id to the ViewModel and logs an analytics event carrying the whole show
        // entity.
        requireView().findViewById<MaterialButton>(R.id.startStream).setSafeOnClickListener {
            liveShowViewModel.startLiveGame(showEntity.id)
            val bundle =bundleOf("liveGame" to showEntity)
            analyticsManager.trackEvent("Live_startStreamLiveGame",bundle)
        }

        requireView().findViewById<MaterialButton>(R.id.stopStream).setSafeOnClickListener { dialogEndStreamConfirmation() }

        requireView().findViewById<EditText>(R.id.etStreamKey).apply { setPasswordVisibleOrInvisible(this) }
    }

    /**
     * The stream stops only on the positive button. The negative button just dismisses, and
     * outside taps change nothing.
     */
    private fun dialogEndStreamConfirmation()  {

        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setMessage(R.string.endstream_confirmation)
            .setPositiveButton(R.string.isBroadcast_btnPositif) { dialog, which ->
                liveShowViewModel.stopLiveRtmp(showEntity.id)
                val bundle =bundleOf("liveGame" to showEntity)
                analyticsManager.trackEvent("Live_endLiveGame",bundle)
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()

    }

    /**
     * prepareStepInfo replaces the contents of stepInfoData rather than appending to it. With the
     * four entries below, the pager has four pages.
     */
    private fun prepareStepInfo() {
        stepInfoData.clear()
        stepInfoData.add(LiveGameStepInfoEntity(R.drawable.ic_live_game_step_1, getString(R.string.live_game_step_1_title), getString(R.string.live_game_step_1_desc)))
        stepInfoData.add(LiveGameStepInfoEntity(R.drawable.ic_live_game_step_2, getString(R.string.live_game_step_2_title), getString(R.string.live_game_step_2_desc)))
        stepInfoData.add(LiveGameStepInfoEntity(R.drawable.ic_live_game_step_4, getString(R.string.live_game_step_4_title), getString(R.string.live_game_step_4_desc)))
        stepInfoData.add(LiveGameStepInfoEntity(R.drawable.ic_live_game_step_5, getString(R.string.live_game_step_5_title), getString(R.string.live_game_step_5_desc)))

        // The adapter receives the fragment and the shared list, so its item count follows
        // stepInfoData.
        stepInfoAdapter = LiveGameStepInfoAdapter(this, stepInfoData)

        requireView().findViewById<ViewPager2>(R.id.viewPager_step_info).apply {
            adapter = stepInfoAdapter
        }

        requireView().findViewById<CircleIndicator3>(R.id.stepInfoIndicator).apply {
            val entityCount = stepInfoAdapter.itemCount
            // getDataItemPosition maps the pager position to the indicator index used to preselect
            // a dot.
            val selected = stepInfoAdapter.getDataItemPosition(requireView().findViewById<ViewPager2>(R.id.viewPager_step_info).currentItem)

            // Draws one dot per adapter item, four with the list above, with the selected one
            // highlighted.
            createIndicators(entityCount, selected)
        }
    }

    private val onPageChanged = object : ViewPager2.OnPageChangeCallback() {
        // With four pages, position 0 hides prev, position 3 (itemCount 4 minus 1) hides next, and
        // positions 1 and 2 show both arrows.
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                requireView().findViewById<TextView>(R.id.prevInfo).setVisibleOrInvisible(false)
            } else {
                requireView().findViewById<TextView>(R.id.prevInfo).setVisibleOrInvisible(true)
            }

            if (position == stepInfoAdapter.itemCount - 1) {
                requireView().findViewById<TextView>(R.id.nextInfo).setVisibleOrInvisible(false)
            } else {
                requireView().findViewById<TextView>(R.id.nextInfo).setVisibleOrInvisible(true)
            }

            // Updating indicator
            requireView().findViewById<CircleIndicator3>(R.id.stepInfoIndicator)
                .animatePageSelected(stepInfoAdapter.getDataItemPosition(position))
        }
    }

    override fun onResume() {
        super.onResume()

        // Pairs with the unregister in onPause, so each resume adds the callback once and it never
        // piles up across resume cycles.
        requireView().findViewById<ViewPager2>(R.id.viewPager_step_info).registerOnPageChangeCallback(onPageChanged)
        analyticsManager.trackScreenView("GameLiveStreaming")
    }

    override fun onPause() {
        super.onPause()

        requireView().findViewById<ViewPager2>(R.id.viewPager_step_info).unregisterOnPageChangeCallback(onPageChanged)
    }

    private fun copyToClipboard(content: String) {
        val clipboard: ClipboardManager = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label and text are both set to the copied value.
        clipboard.setPrimaryClip(ClipData.newPlainText(content,content))
        showToast(getString(R.string.success_copy_clipboard))
    }

    /**
     * Receives the RTMPShowEntity posted through getResetRtmpCallback and writes its url and key
     * into the two fields.
     */
    private val resetRtmpObserver = Observer<RTMPShowEntity> { it ->
        requireView().findViewById<EditText>(R.id.etServerUrl).setText(it.url)
        requireView().findViewById<EditText>(R.id.etStreamKey).setText(it.key)

        // A null isBroadcasting leaves the start and stop buttons as they were. A non-null value
        // shows start when false and stop when true.
        it.isBroadcasting?.let { initStatusStream ->
            requireView().findViewById<MaterialButton>(R.id.startStream).setVisibleOrGone(initStatusStream.not())
            requireView().findViewById<MaterialButton>(R.id.stopStream).setVisibleOrGone(initStatusStream)
        }
    }
}
