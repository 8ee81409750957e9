/*
 * Adds a live channel picker to the player view by placing its own listener between the control
 * bar and an optional outside listener. A channel-selector click opens a LiveChannelListView in
 * overlayFrameLayout, filled with playerViewModel's list and current index, and then hides the
 * controller. Choosing a channel closes the overlay and plays that index. The controls becoming
 * visible clears the overlay.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.garderio.genflix.R

class LivePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): GenflixPlayerView(context, attrs, defStyleAttr), LiveChannelListView.EventListener {

    private val controlView = findViewById<LivePlayerControlView>(R.id.exo_controller)
    private var controlViewListener: LivePlayerControlView.EventListener ? = null

    private val internalControlViewListener = object: LivePlayerControlView.EventListener{
        override fun onClickPlayerControlBack() {
            controlViewListener?.onClickPlayerControlBack()
        }

        override fun onClickChannelSelector() {
            controlViewListener?.onClickChannelSelector()
            openChannelList()
            hideController()
        }

        override fun onVisibilityChange(visibility: Int) {
            controlViewListener?.onVisibilityChange(visibility)
            // Showing the controls removes any open channel list, so the list closes when the
            // controls come back.
            if (visibility == View.VISIBLE){
                overlayFrameLayout?.removeAllViews()
            }
        }
    }

    init {
        controlView.eventListener = internalControlViewListener
        setControllerVisibilityListener(internalControlViewListener)
    }

    fun setControlViewListener(listener: LivePlayerControlView.EventListener){
        this.controlViewListener = listener
    }

    private fun openChannelList(){
        val overlayFrameLayout = overlayFrameLayout
            ?: return
        // Clearing first keeps at most one channel list in the overlay.
        overlayFrameLayout.removeAllViews()
        val channelList = playerViewModel.videoList
        val selectedIndex = playerViewModel.getCurrentPlayingIndex()
        LiveChannelListView(context).apply {
            id = R.id.liveChannelOverlay
            overlayFrameLayout.addView(this, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            showData(channelList, selectedIndex)
            eventListener = this@LivePlayerView
        }
    }

    override fun onCloseChannelListView() {
        hideOverlayViews()
    }

    override fun onSelectChannel(selectedIndex: Int) {
        hideOverlayViews()
        // Picking the channel that is already playing only closes the list and does not restart
        // playback.
        if (playerViewModel.getCurrentPlayingIndex() != selectedIndex){
            playerViewModel.playVideo(videoIndex = selectedIndex, continueWatching = false)
        }
    }

    fun hideOverlayViews(){
        overlayFrameLayout?.removeAllViews()
    }
}
