/*
 * An ExoPlayer control overlay with back, rotate, hide-comment and cast buttons. A single onClick
 * routes taps to the EventListener, which also extends the controller's visibility listener. The
 * player is passed on to the embedded GenflixVolumeBar, and that bar is hidden whenever the
 * controls hide. isCommentShow holds the state of the comment toggle, and changeHideCommentIcon
 * keeps the button icon in step with it.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.garderio.data.entity.MediaEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.shared.ui.helper.setVisibleOrGone

class InteractivePlayerControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerControlView(context, attrs, defStyleAttr), View.OnClickListener {

    interface EventListener : PlayerControlView.VisibilityListener {
        fun onClickPlayerControlBack()
        fun onClickFullScreen()
        fun onHideComment(isHide: Boolean)
    }

    var eventListener: EventListener? = null
    var isCommentShow = true

    init {
        findViewById<ImageView>(R.id.btBack).setOnClickListener(this)
        findViewById<ImageButton>(R.id.ivRotate).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btHideComment).setOnClickListener(this)
        // This ties the cast button to the Cast framework's media route selection.
        CastButtonFactory.setUpMediaRouteButton(context, findViewById<MediaRouteButton>(R.id.btCast))
    }

    fun setupStreamerData(media: MediaEntity, userWatch: String?) {
        findViewById<TextView>(R.id.tvTitleContent).text = media.titleLocalized
        findViewById<TextView>(R.id.tvStreamer).text = media.channelNameLocalized
        // The avatar uses the channel name, then falls back to the title, and then to the id.
        findViewById<AvatarRoundedImageView>(R.id.ivStreamer).setValues(media.channelNameLocalized ?: media.titleLocalized ?: media.id)
        findViewById<TextView>(R.id.tvUserWatch).text = userWatch
        // The wrapper is hidden only when the count is exactly "0". A null count still shows the
        // wrapper, with empty text.
        findViewById<LinearLayout>(R.id.wrapper_userWatch).setVisibleOrGone(userWatch != "0")
    }

    override fun setPlayer(player: Player?) {
        super.setPlayer(player)
        // A null player, or one that is not a SimpleExoPlayer, reaches the volume bar as null, so
        // drags on the bar then do nothing.
        findViewById<GenflixVolumeBar>(R.id.volumeBar).setPlayer(player as? SimpleExoPlayer)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Each click compares the clicked view by identity against a fresh findViewById lookup
            // for each button.
            findViewById<ImageView>(R.id.btBack) -> eventListener?.onClickPlayerControlBack()
            findViewById<ImageButton>(R.id.ivRotate) -> eventListener?.onClickFullScreen()
            findViewById<ImageButton>(R.id.btHideComment) -> {
                // The state is flipped before the icon is updated and the listener notified, so
                // the listener gets the new value: true means comments are now shown.
                isCommentShow = !isCommentShow
                changeHideCommentIcon()
                eventListener?.onHideComment(isCommentShow)
            }
        }
    }

    fun changeHideCommentIcon() {
        // While comments are shown the button uses ic_comment_off; otherwise it uses
        // ic_comment_on.
        if (isCommentShow) findViewById<ImageButton>(R.id.btHideComment).setImageResource(R.drawable.ic_comment_off)
        else
            findViewById<ImageButton>(R.id.btHideComment).setImageResource(R.drawable.ic_comment_on)
    }

    override fun hide() {
        // The volume popup is hidden as well, so it does not stay on screen after the controls
        // disappear.
        super.hide()
        findViewById<GenflixVolumeBar>(R.id.volumeBar).hide()
    }
}
