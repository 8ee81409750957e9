/*
 * Plays a list of live channels in full screen, starting at the index passed through launchIntent.
 * System bars are set to auto-hide when the activity is created and again each time the player
 * controls become visible. When the system bars reappear, the player controller is hidden, and
 * overlay views are hidden when the activity stops. The control view reports back presses and
 * channel selector clicks to this activity once initPlayer registers it.
 */
package com.garderio.genflix.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.player.view.LivePlayerControlView
import com.garderio.genflix.player.view.LivePlayerView

import timber.log.Timber

class LivePlayerActivity : PlayerActivity(), LivePlayerControlView.EventListener {

    override val playerView
            by lazy { findViewById<LivePlayerView>(R.id.livePlayerView) }
    override val videos
            by lazy { intent.getParcelableArrayListExtra<MediaEntity>(EXT_CHANNELS) as List<MediaEntity> }
    override val layoutResource = R.layout.activity_livetv_player
    override val startIndex
            by lazy { intent.getIntExtra(EXT_SELECTED_INDEX, 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        autoHideSystemUi()

        playerViewModel.playVideo(videos, startIndex, false)
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("LiveTVPlayer")
    }

    override fun onStop() {
        super.onStop()
        // Hiding overlays here means they are not still open when the user comes back to the
        // player.
        playerView.hideOverlayViews()
    }

    override fun onChangeSystemUiVisibility(visible: Boolean) {
        if (visible) {
            playerView.hideController()
        }
    }

    override fun initPlayer() {
        super.initPlayer()
        playerView.setControlViewListener(this)
    }

    override fun onClickPlayerControlBack() {
        finish()
    }

    override fun onVisibilityChange(visibility: Int) {
        // Each time the controls become visible, auto-hide of the system UI is restarted.
        if (visibility == View.VISIBLE) {
            autoHideSystemUi()
        }
    }

    override fun onClickChannelSelector() {
        // Clicking the channel selector only writes a log entry.
        Timber.e("On Channel Selector")

    }

    companion object {
        const val EXT_CHANNELS = "EXT_CHANNELS"
        /**
         * This key has the same string as the interactive player's key, but each activity reads
         * only the intent built by its own launchIntent.
         */
        const val EXT_SELECTED_INDEX = "EXT_SELECTED_INDEX"

        fun launchIntent(
            context: Context,
            channels: List<MediaEntity>,
            selectedIndex: Int
        ) =
            Intent(context, LivePlayerActivity::class.java).apply {
                putParcelableArrayListExtra(EXT_CHANNELS, ArrayList(channels))
                putExtra(EXT_SELECTED_INDEX, selectedIndex)
            }
    }
}
