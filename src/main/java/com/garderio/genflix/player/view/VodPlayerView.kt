/*
 * Hosts VodPlayerControlView inside the player view, sets 15-second seek steps, and forwards the
 * control's back, subtitle, bitrate and visibility events to an optional outside listener. The
 * subtitle and bitrate buttons each toggle a track list panel: opening one calls
 * showControllerInfinitely, and closing it calls showControllerWithSavedTimeout. Picking a track
 * closes both panels, hides the controller and hands the choice to playerViewModel. playWhenReady
 * is false while a panel is visible and true otherwise.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.exoplayer2.C
import com.garderio.genflix.R
import com.garderio.genflix.player.model.TrackSelectionInfo
import com.garderio.shared.ui.helper.setVisibleOrGone

class VodPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenflixPlayerView(context, attrs, defStyleAttr), VodPlayerControlView.EventListener,
    TrackSelectionView.EventListener {

    companion object {
        /**
         * In milliseconds; used for both fast forward and rewind.
         */
        const val SKIP_LENGTH = 15000
    }

    /**
     * Each event is forwarded to this listener before the view's own handling, and nothing is sent
     * while it is null.
     */
    private var controlEventListener: VodPlayerControlView.EventListener? = null

    private val controlView: VodPlayerControlView

    init {
        // The layout must supply a VodPlayerControlView at exo_controller, otherwise the cast
        // fails during construction.
        controlView = findViewById<View>(R.id.exo_controller) as VodPlayerControlView

        setFastForwardIncrementMs(SKIP_LENGTH)
        setRewindIncrementMs(SKIP_LENGTH)

        controlView.eventListener = this

        setControllerVisibilityListener(this)
    }

    fun setControlViewEventListener(eventListener: VodPlayerControlView.EventListener) {
        this.controlEventListener = eventListener
    }

    override fun onClickPlayerControlBack() {
        //propagate to listener
        controlEventListener?.onClickPlayerControlBack()
    }

    override fun onClickSubtitles() {
        //propagate to listener
        controlEventListener?.onClickSubtitles()

        // A second click on the button closes the open list instead of reopening it.
        if (controlView.trackSelectionView.isShowingData()) {
            //close it
            controlView.trackSelectionView.hide()

            //restore the saved timeout
            showControllerWithSavedTimeout()
            return
        }

        val subtitleSelectionList = playerViewModel.getSubtitleSelectionList()

        showControllerInfinitely()
        controlView.trackSelectionView.showData(
            captionRes = R.string.subtitle_selection_caption,
            emptyMessageRes = R.string.subtitle_selection_empty_message,
            trackType = C.TRACK_TYPE_TEXT,
            tracks = subtitleSelectionList,
            eventListener = this
        )
    }

    override fun onClickBitrate() {
        //propagate to listener
        controlEventListener?.onClickBitrate()

        if (controlView.trackSelectionBitrateView.isShowingData()) {
            //close it
            controlView.trackSelectionBitrateView.hide()

            //restore the saved timeout
            showControllerWithSavedTimeout()
            return
        }

        // Sorted highest quality first, so the list starts with the best option.
        val bitrateSelectionList = playerViewModel.getBitrateSelectionList().sortedByDescending { it.quality }
        showControllerInfinitely()
        controlView.trackSelectionBitrateView.showData(
            captionRes = R.string.quality_selection_caption,
            emptyMessageRes = R.string.quality_selection_caption,
            trackType = C.TRACK_TYPE_VIDEO,
            tracks = bitrateSelectionList,
            eventListener = this
        )
    }

    override fun onVisibilityChange(visibility: Int) {
        // Re-checked on every visibility change, so the subtitle button is gone whenever the
        // subtitle list is empty.
        controlView.btSubtitles.setVisibleOrGone(!playerViewModel.getSubtitleSelectionList().isEmpty())

        //propagate to listener
        controlEventListener?.onVisibilityChange(visibility)
    }

    /**
     * Override TrackSelectionView.EventListener
     */
    override fun onSelectTrack(trackType: Int, trackSelection: TrackSelectionInfo?) {
        // Both panels are closed because one listener serves both the subtitle and bitrate lists.
        controlView.trackSelectionView.hide()
        controlView.trackSelectionBitrateView.hide()

        hideController()

        playerViewModel.setSelectedTrack(trackType, trackSelection)
    }

    override fun onTrackSelectionVisibilityChanged(visibility: Int) {
        // A visible panel sets playWhenReady to false; any other visibility, gone or invisible,
        // sets it to true.
        playerViewModel.setPlayWhenReady(visibility != View.VISIBLE)
    }
}
