/*
 * Extends the player's control bar with volume, back and channel-selector buttons and a cast
 * button, forwarding back and channel-selector clicks to eventListener. The volume bar follows the
 * control bar: it is given the same player, toggles when the volume button is clicked and is
 * hidden whenever the controls hide.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.garderio.genflix.R

class LivePlayerControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PlayerControlView(context, attrs, defStyleAttr), View.OnClickListener{

    init {
        findViewById<ImageButton>(R.id.btVolume).setOnClickListener(this)
        findViewById<ImageView>(R.id.btBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layoutChannelSelector).setOnClickListener(this)
        CastButtonFactory.setUpMediaRouteButton(context, findViewById(R.id.btCast) as MediaRouteButton)
    }

    override fun setPlayer(player: Player?) {
        super.setPlayer(player)
        // A player that is not a SimpleExoPlayer reaches the volume bar as null.
        findViewById<GenflixVolumeBar>(R.id.volumeBar).setPlayer(player as? SimpleExoPlayer)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by looking each button up again; clicks from any other view are
        // ignored.
        when(v){
            findViewById<ImageButton>(R.id.btVolume) -> {
                toggleVolumeBar()
            }
            findViewById<ImageView>(R.id.btBack) -> {
                eventListener?.onClickPlayerControlBack()
            }
            findViewById<LinearLayout>(R.id.layoutChannelSelector) -> {
                eventListener?.onClickChannelSelector()
            }
        }
    }

    private fun toggleVolumeBar() {
        when(findViewById<GenflixVolumeBar>(R.id.volumeBar).isVisible()){
            true ->{
                findViewById<GenflixVolumeBar>(R.id.volumeBar).hide()
            }
            false ->{
                // Anchors the bar horizontally at the volume button's center and vertically at the
                // bar's own bottom edge: a button at x 100 with width 48 gives an anchor x of 124.
                findViewById<GenflixVolumeBar>(R.id.volumeBar).showAbove(PointF(findViewById<ImageButton>(R.id.btVolume).x + (findViewById<ImageButton>(R.id.btVolume).measuredWidth / 2), findViewById<GenflixVolumeBar>(R.id.volumeBar).y + findViewById<GenflixVolumeBar>(R.id.volumeBar).measuredHeight))
            }
        }
    }

    override fun hide() {
        super.hide()
        findViewById<GenflixVolumeBar>(R.id.volumeBar).hide()
    }

    var eventListener : EventListener? = null

    /**
     * Extends VisibilityListener so one object can receive both the click events and the control
     * bar's visibility changes.
     */
    interface EventListener: VisibilityListener {
        fun onClickChannelSelector()
        fun onClickPlayerControlBack()
    }
}
