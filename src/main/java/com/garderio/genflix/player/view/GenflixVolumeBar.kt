/*
 * A popup volume slider for an ExoPlayer, built from an inflated layout whose seek bar runs from 0
 * to MAX_PROGRESS. Only drags made by the user change the volume of the attached player, which is
 * set with setPlayer. showAbove makes the bar visible and places it with its bottom edge on a
 * given point.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import com.google.android.exoplayer2.SimpleExoPlayer
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.inflate
import kotlinx.android.synthetic.main.popup_player_volume.view.*

class GenflixVolumeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), SeekBar.OnSeekBarChangeListener {

    companion object {
        const val MAX_PROGRESS = 100F
    }

    private var player: SimpleExoPlayer? = null

    init {
        inflate(R.layout.popup_player_volume, false).run {
            volumeSeeker.setOnSeekBarChangeListener(this@GenflixVolumeBar)
            volumeSeeker.max = MAX_PROGRESS.toInt()
            this@GenflixVolumeBar.addView(this)
        }
    }

    fun showAbove(leftBotAnchor: PointF) {
        visibility = View.VISIBLE
        x = leftBotAnchor.x
        // This places the bottom edge on the anchor, so it relies on an earlier measure pass;
        // before one, measuredHeight is 0 and the top edge lands on the anchor instead.
        y = leftBotAnchor.y - measuredHeight
    }

    fun isVisible() = visibility == View.VISIBLE

    fun hide() {
        visibility = View.GONE
    }

    fun setPlayer(exoPlayer: SimpleExoPlayer?) {
        player = exoPlayer
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, isFromUser: Boolean) {
        if (isFromUser)
            // Progress 40 sets volume 0.4. Changes made in code are ignored, and with no player
            // attached a drag changes nothing.
            player?.volume = progress / 100F
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
