/*
 * Wraps an IVS MediaPlayer that draws onto the inflated surface_view. The player is created in
 * init and handed the surface, and the SurfaceHolder callbacks attach or detach the surface as it
 * is created or destroyed. playStream loads the URL, starts playback and registers the internal
 * listener. That listener toggles a buffering spinner, resizes the surface when the video size
 * changes, and forwards state, size and error events to the IVSPlayerListener. The host should
 * call onPause, onResume and onDestroy from its lifecycle.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import com.amazonaws.ivs.player.Cue
import com.amazonaws.ivs.player.ErrorType
import com.amazonaws.ivs.player.MediaPlayer
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerException
import com.amazonaws.ivs.player.Quality
import com.amazonaws.ivs.player.ViewUtil
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.setVisibleOrGone
import kotlinx.android.synthetic.main.layout_ivs_player.view.*

class IVSPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SurfaceHolder.Callback, View.OnLayoutChangeListener {

    interface IVSPlayerListener {
        fun onStateChanged(state: Player.State)
        fun onError(message: String)
        fun errorContentNotAvailable()
        fun onVideoSizeChanged(width: Int, height: Int)
    }

    private var ivsPlayerListener: IVSPlayerListener? = null

    private var videoHeight = 0
    private var videoWidth = 0

    // True until the first PLAYING state after creation or after onResume. The spinner only
    // appears while this is true, so buffering in the middle of playback shows no spinner.
    private var isFromResume = true
    private var player: MediaPlayer? = null

    private val playerListener = object : Player.Listener() {
        override fun onCue(cue: Cue) {
        }

        override fun onStateChanged(state: Player.State) {
            when (state) {
                Player.State.PLAYING -> isFromResume = false
                else -> {}
            }
            pb_buffering.setVisibleOrGone(state == Player.State.BUFFERING && isFromResume)
            ivsPlayerListener?.onStateChanged(state)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {

            videoWidth = width
            videoHeight = height

            val ratio: Float

            // The ratio is always the long side over the short side, so it is at least 1. For
            // example, 1920x1080 gives about 1.78, so with a view width of 1000 the auto max size
            // becomes 1777 by the view's height.
            if (videoHeight >= videoWidth) {
                ratio = videoHeight.toFloat() / videoWidth.toFloat()
            } else {
                ratio = videoWidth.toFloat() / videoHeight.toFloat()
            }

            player?.setAutoMaxVideoSize(
                (this@IVSPlayerView.width * ratio).toInt(),
                this@IVSPlayerView.height
            )
            // Here the surface takes the view's own size. onLayoutChange later resizes it to the
            // stored video dimensions.
            ViewUtil.setLayoutParams(surface_view, this@IVSPlayerView.width, this@IVSPlayerView.height);

            ivsPlayerListener?.onVideoSizeChanged(width, height)
        }

        override fun onQualityChanged(quality: Quality) {
        }

        override fun onRebuffering() {
        }

        override fun onSeekCompleted(position: Long) {
        }

        override fun onError(exception: PlayerException) {
            when (exception.errorType) {
                // ERROR_NOT_AVAILABLE goes to its own callback, and every other error type passes
                // its message to onError.
                ErrorType.ERROR_NOT_AVAILABLE -> ivsPlayerListener?.errorContentNotAvailable()
                else -> ivsPlayerListener?.onError(exception.errorMessage)
            }
        }

        override fun onDurationChanged(duration: Long) {
        }
    }

    init {
        inflate(R.layout.layout_ivs_player, true)
        surface_view.holder.addCallback(this)
        addOnLayoutChangeListener(this)
        player = MediaPlayer(context)
        // The surface may not be valid yet at this point. surfaceCreated sets it again once it
        // exists.
        player?.setSurface(surface_view.holder.surface)
    }

    fun setIvsPlayerListener(ivsPlayerListener: IVSPlayerListener) {
        this.ivsPlayerListener = ivsPlayerListener
    }

    fun playStream(contentUrl: String) {
        player?.load(Uri.parse(contentUrl))
        player?.play()
        player?.addListener(playerListener)
    }

    fun onPause() {
        player?.pause()
    }

    fun onResume() {
        // Setting this makes buffering after a resume show the spinner until PLAYING is reached.
        isFromResume = true
        player?.play()
    }

    fun onDestroy() {
        player?.release()
        surface_view.holder.removeCallback(this)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Detaching the surface keeps the player from drawing to a surface that has been
        // destroyed.
        player?.setSurface(null)
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder?) {
        player?.setSurface(holder?.surface)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // The resize is posted so that it runs after the current layout pass. It is skipped until
        // a video size has been reported, because both dimensions start at 0.
        surface_view.post {
            if (videoWidth > 0 && videoHeight > 0) {
                ViewUtil.setLayoutParams(surface_view, videoWidth, videoHeight);
         }
        }
    }


}
