/*
 * Wraps the player view so its controller is the liveshow control view, with this view registered
 * as both its click listener and its visibility listener. Each event is relayed to an optional
 * outside listener, and a fullscreen click first toggles the controller's own state.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import com.garderio.genflix.R

class LiveshowVodPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GenflixPlayerView(context, attrs, defStyleAttr), LiveshowVodPlayerControlView.EventListener {

    private val controlView: LiveshowVodPlayerControlView
    /**
     * Null until setControlViewEventListener is called, and events before then are dropped.
     */
    private var controlEventListener: LiveshowVodPlayerControlView.EventListener? = null

    init {
        // The cast throws if the layout's exo_controller is not a LiveshowVodPlayerControlView.
        controlView = findViewById(R.id.exo_controller) as LiveshowVodPlayerControlView
        controlView.eventListener = this

        setControllerVisibilityListener(this)
    }

    fun setControlViewEventListener(eventListener: LiveshowVodPlayerControlView.EventListener) {
        controlEventListener = eventListener
    }

    fun setupTitle(title: String?) {
        controlView.setupTitle(title)
    }

    override fun onClickPlayerControlBack() {
        controlEventListener?.onClickPlayerControlBack()
    }

    override fun onClickFullScreen() {
        // Toggling first means the outside listener sees the updated fullscreen icon and title
        // when it is told.
        controlView.handleFullscreen()
        controlEventListener?.onClickFullScreen()
    }

    override fun onVisibilityChange(visibility: Int) {
        controlEventListener?.onVisibilityChange(visibility)
    }

}
