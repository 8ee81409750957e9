/*
 * Extends the ExoPlayer control view with back, subtitle, volume, bitrate and cast buttons, a
 * one-second time display and pop-up panels that are shown one at a time. Clicks on the four
 * buttons arrive in onClick, which either forwards them to eventListener or toggles the volume
 * bar, then hides every other panel. A timer started on attach and on scrub stop posts
 * current-time and duration text updates to the UI thread. The timer is cancelled on detach and
 * while the user scrubs. Child views are reached through extension properties declared after the
 * class.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastButtonFactory
import com.garderio.genflix.R
import java.util.Formatter
import java.util.Locale
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.concurrent.fixedRateTimer

class VodPlayerControlView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : PlayerControlView(context, attrs, defStyleAttr), TimeBar.OnScrubListener, View.OnClickListener {

    /**
     * Callbacks the host receives for the back, subtitle and bitrate buttons; volume clicks are
     * handled inside this view and never reach it. Inheriting VisibilityListener lets the same
     * object also receive controller show and hide changes.
     */
    interface EventListener : PlayerControlView.VisibilityListener {

        fun onClickPlayerControlBack()
        fun onClickSubtitles()
        fun onClickBitrate()
    }


    /**
     * Resolved on first access, so it can only be read once the layout holding exo_progress is
     * inflated; attach, detach and every timer tick read it.
     */
    internal val genflixTimeBar: GenflixTimeBar by lazy<GenflixTimeBar> { findViewById<GenflixTimeBar>(R.id.exo_progress) }

    /**
     * Shared by every updateProgressText call, so formatting each second reuses one buffer instead
     * of allocating a new one.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())

    /**
     * Holds the latest timer so stopProgressTimer can cancel it; it is null until the first
     * attach.
     */
    private var progressTimer: Timer? = null

    /**
     * Maps each button id to the panel it opens. onClick hides every entry whose key differs from
     * the clicked view's id, so only the clicked button's panel can stay visible.
     */
    private val toggleControls: Map<Int, View> by lazy {
        mapOf(
                com.lorrero.genflix.R.id.btSubtitles to findViewById<TrackSelectionView>(R.id.trackSelectionView),
                com.lorrero.genflix.R.id.btVolume to findViewById<GenflixVolumeBar>(R.id.volumeBar),
                com.lorrero.genflix.R.id.btBitrate to findViewById<TrackSelectionView>(R.id.trackSelectionBitrateView)
        )
    }

    var eventListener: EventListener? = null

    /**
     * Registers this view as the click handler for the four buttons. The cast button is set up by
     * the Cast framework, and its clicks are not routed through onClick.
     */
    init {
        findViewById<ImageView>(R.id.btBack).setOnClickListener(this)
        findViewById<TextView>(R.id.btSubtitles).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btVolume).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btBitrate).setOnClickListener(this)

        CastButtonFactory.setUpMediaRouteButton(context.applicationContext, findViewById<MediaRouteButton>(R.id.btCast))

    }

    /**
     * The progress timer and the scrub listener run while the view is attached, and stop when it
     * is detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startProgressTimer()
        genflixTimeBar.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgressTimer()
        genflixTimeBar.removeListener(this)
    }

    /**
     * The volume bar only receives a SimpleExoPlayer; any other Player type, or null, hands it
     * null.
     */
    override fun setPlayer(player: Player?) {
        super.setPlayer(player)

        findViewById<GenflixVolumeBar>(R.id.volumeBar).setPlayer(player as? SimpleExoPlayer)
    }

    private fun stopProgressTimer() {
        progressTimer?.cancel()
    }

    /**
     * fixedRateTimer runs its action on its own background thread, so the view updates are posted
     * to the UI thread. With a one-second interval, the first tick comes one second after start
     * and then every second.
     */
    private fun startProgressTimer() {
        val timeIntervalInMills = TimeUnit.SECONDS.toMillis(1)
        val timer = fixedRateTimer(name = "timebar_progress", initialDelay = timeIntervalInMills, period = timeIntervalInMills) {
            post {
                updateProgressText(genflixTimeBar.position)
                updateVideoDurationText()
            }
        }

        progressTimer = timer
    }

    internal fun updateProgressText(position: Long) {
        tvCurrent.text = Util.getStringForTime(formatBuilder, formatter, position)
    }

    /**
     * The tag caches the last duration written, and the text is rewritten only when that duration
     * changes. For example, with tag 120000 and a time bar duration of 120000 the tick does
     * nothing, while a new duration of 95000 replaces both text and tag.
     */
    internal fun updateVideoDurationText() {
        val totalTag = tvTotal.tag as? Long

        if (totalTag == null || totalTag != genflixTimeBar.duration) {
            tvTotal.text = genflixTimeBar.durationText
            tvTotal.tag = genflixTimeBar.duration
        }
    }

    /**
     * The timer is stopped during scrubbing so its ticks do not overwrite the position shown by
     * onScrubMove. It restarts on scrub stop whether or not the scrub was cancelled.
     */
    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        stopProgressTimer()
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        startProgressTimer()
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        updateProgressText(position)
    }

    /**
     * Back, subtitle and bitrate clicks are forwarded to eventListener and are dropped while it is
     * null; the volume click toggles the bar locally.
     */
    override fun onClick(clickView: View) {
        when (clickView) {
            btBack -> eventListener?.onClickPlayerControlBack()
            btSubtitles -> eventListener?.onClickSubtitles()
            btVolume -> toggleVolumeControl()
            btBitrate -> eventListener?.onClickBitrate()
        }

        //hide the toggle controls not associated with the clicked view
        for (id in toggleControls.keys) {
            // Clicking back hides all three panels, because its id is not a key of the map.
            if (id != clickView.id) {
                toggleControls[id]?.visibility = View.GONE
            }
        }
    }

    private fun toggleVolumeControl() {
        if (volumeBar.isVisible()) {
            volumeBar.hide()
        } else {
            // Anchors the bar at the horizontal centre of the volume button and at the bar's own
            // bottom edge; for example, a button at x 400 with width 48 gives x 424.
            volumeBar.showAbove(PointF(btVolume.x + btVolume.measuredWidth / 2, volumeBar.y + volumeBar.measuredHeight))
        }
    }

    /**
     * Closes the three pop-up panels along with the controls, so none of them stays on screen once
     * the controller hides.
     */
    override fun hide() {
        super.hide()
        trackSelectionView.hide()
        trackSelectionBitrateView.hide()
        volumeBar.hide()
    }

}



/**
 * Shortcuts for views that are looked up by id on each access
 */
private val VodPlayerControlView.tvCurrent: TextView get() = findViewById<TextView>(R.id.tvCurrent)

private val VodPlayerControlView.tvTotal: TextView get() = findViewById<TextView>(R.id.tvTotal)

private val VodPlayerControlView.btBack: ImageView get() = findViewById<ImageView>(R.id.btBack)

/**
 * Internal because VodPlayerView reads it to show or hide the subtitle button.
 */
internal val VodPlayerControlView.btSubtitles: TextView get() = findViewById<TextView>(R.id.btSubtitles)

/**
 * VodPlayerView fills this panel with subtitle tracks and hides it again after a selection.
 */
internal val VodPlayerControlView.trackSelectionView: TrackSelectionView get() = findViewById<TrackSelectionView>(R.id.trackSelectionView)

private val VodPlayerControlView.btVolume: ImageButton get() = findViewById<ImageButton>(R.id.btVolume)

private val VodPlayerControlView.btBitrate: ImageButton get() = findViewById<ImageButton>(R.id.btBitrate)

internal val VodPlayerControlView.trackSelectionBitrateView: TrackSelectionView get() = findViewById<TrackSelectionView>(R.id.trackSelectionBitrateView)

private val VodPlayerControlView.volumeBar: GenflixVolumeBar get() = findViewById<GenflixVolumeBar>(R.id.volumeBar)
