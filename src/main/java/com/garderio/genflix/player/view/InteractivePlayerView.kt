/*
 * A player view that looks up its InteractivePlayerControlView by exo_controller, then makes
 * itself both that view's EventListener and the controller visibility listener. It relays every
 * event to the listener installed with setControlViewEventListener, and events that arrive before
 * one is set are dropped.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.setVisibleOrGone

class InteractivePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GenflixPlayerView(context, attrs, defStyleAttr),
    InteractivePlayerControlView.EventListener {

    private var controlEventListener: InteractivePlayerControlView.EventListener? = null

    /**
     * Property initializers run before the init block below, so this lookup must already find an
     * InteractivePlayerControlView under exo_controller when construction reaches it.
     */
    private val controlView: InteractivePlayerControlView = findViewById(R.id.exo_controller)

    init {
        controlView.eventListener = this
        setControllerVisibilityListener(this)
    }

    fun setControlViewEventListener(eventListener: InteractivePlayerControlView.EventListener) {
        controlEventListener = eventListener
    }

    override fun onClickPlayerControlBack() {
        controlEventListener?.onClickPlayerControlBack()
    }

    override fun onClickFullScreen() {
        controlEventListener?.onClickFullScreen()
    }

    override fun onHideComment(isHide: Boolean) {
        controlEventListener?.onHideComment(isHide)
    }

    override fun onVisibilityChange(visibility: Int) {
        controlEventListener?.onVisibilityChange(visibility)
    }

    /**
     * The default "0" hides the viewer count wrapper in the control view.
     */
    fun setupData(media: MediaEntity, userWatch: String? = "0") {
        controlView.setupStreamerData(media, userWatch)
    }

    fun hideIconComment(isHide: Boolean) {
        // true shows the button and false removes it. In both cases the toggle is reset to shown
        // and its icon is refreshed, without notifying the listener.
        controlView.findViewById<ImageButton>(R.id.btHideComment).setVisibleOrGone(isHide)
        controlView.isCommentShow = true
        controlView.changeHideCommentIcon()
    }
}
