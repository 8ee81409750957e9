/*
 * Shows the player's elapsed and total time as text, refreshed once a second by a timer that posts
 * each tick to the UI thread. While the user drags the time bar, the timer is paused and the
 * elapsed text follows the drag instead. Clicks on back and fullscreen go to `eventListener`, and
 * fullscreen mode swaps the button icon and shows or hides the title. The timer and the scrub
 * listener live only between attach and detach.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastButtonFactory
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.setVisibleOrGone
import java.util.Formatter
import java.util.Locale
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.concurrent.fixedRateTimer

class LiveshowVodPlayerControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayerControlView(context, attrs, defStyleAttr), View.OnClickListener, TimeBar.OnScrubListener {

    /**
     * Found lazily so the lookup runs after the superclass has inflated the controller layout; its
     * first use is in onAttachedToWindow.
     */
    internal val genflixTimeBar: GenflixTimeBar by lazy {
        findViewById<GenflixTimeBar>(R.id.exo_progress)
    }
    /**
     * Cancelling leaves the reference in place, and each restart replaces it with a new timer.
     */
    private var progressTimer: Timer? = null
    var eventListener: EventListener? = null
    /**
     * Starts false, so the title is hidden from construction until handleFullscreen first flips
     * it.
     */
    protected var isFullScreenMode = false
    private val formatBuilder: StringBuilder = StringBuilder()
    /**
     * The formatter writes into formatBuilder, and both are reused by Util.getStringForTime on
     * every progress update, with the locale fixed when the view is built.
     */
    private val formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())

    init {
        findViewById<ImageView>(R.id.btBack).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ibFullscreen).setOnClickListener(this)

        setVisibleContentDescription(isFullScreenMode)

        CastButtonFactory.setUpMediaRouteButton(context, findViewById(R.id.btCast))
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

    private fun stopProgressTimer() {
        progressTimer?.cancel()
    }

    private fun startProgressTimer() {
        val updatePeriod = TimeUnit.SECONDS.toMillis(1)
        // fixedRateTimer ticks on its own background thread, first after one second and then every
        // second, so the view updates are posted to the main thread.
        progressTimer = fixedRateTimer(name = "timebar_progress", initialDelay = updatePeriod, period = updatePeriod) {
            this@LiveshowVodPlayerControlView.post {
                updateProgressText(genflixTimeBar.position)
                updateVideoDurationText()
            }
        }
    }

    /**
     * Position is in milliseconds, so 75000 is shown as "1:15".
     */
    internal fun updateProgressText(position: Long) {
        findViewById<TextView>(R.id.tvCurrent).text =
            Util.getStringForTime(formatBuilder, formatter, position)
    }

    internal fun updateVideoDurationText() {
        // The tag caches the duration last written, so the text is only rewritten when it is first
        // set (tag null) or the time bar's duration has changed.
        val currentDuration = findViewById<TextView>(R.id.tvTotal).tag as? Long
        val actualDuration = genflixTimeBar.duration
        if (currentDuration == null || currentDuration != actualDuration) {
            findViewById<TextView>(R.id.tvTotal).text = genflixTimeBar.durationText
            findViewById<TextView>(R.id.tvTotal).tag = genflixTimeBar.duration
        }
    }

    /**
     * Stopping the timer keeps its ticks from overwriting the position the user is dragging to.
     */
    override fun onScrubStart(timeBar: TimeBar, position: Long) {
        stopProgressTimer()
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
        // Runs whether the scrub was committed or cancelled, and the new timer's first tick comes
        // one second later.
        startProgressTimer()
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
        updateProgressText(position)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against freshly looked-up views, so any other view
        // is ignored.
        when (v) {
            findViewById<ImageView>(R.id.btBack) -> {
                eventListener?.onClickPlayerControlBack()
            }
            findViewById<ImageButton>(R.id.ibFullscreen) -> {
                eventListener?.onClickFullScreen()
            }
        }
    }

    /**
     * Only toggles the visual state and notifies no one; LiveshowVodPlayerView calls it before
     * forwarding the click. In fullscreen the title is shown and the icon offers exit, otherwise
     * the title is hidden and the icon offers enter.
     */
    fun handleFullscreen() {
        isFullScreenMode = !isFullScreenMode
        if (isFullScreenMode) {
            setVisibleContentDescription(isFullScreenMode)
            findViewById<ImageButton>(R.id.ibFullscreen).setImageResource(R.drawable.ic_fullscreen_exit)
        } else {
            setVisibleContentDescription(isFullScreenMode)
            findViewById<ImageButton>(R.id.ibFullscreen).setImageResource(R.drawable.ic_fullscreen_enter)
        }

    }

    fun setupTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    private fun setVisibleContentDescription(isVisible: Boolean) {
        findViewById<TextView>(R.id.tvTitle).setVisibleOrGone(isVisible)
    }

    /**
     * Extends VisibilityListener, so one object receives both button clicks and controller
     * visibility changes.
     */
    interface EventListener : PlayerControlView.VisibilityListener {
        fun onClickFullScreen()
        fun onClickPlayerControlBack()
    }
}
