/*
 * Base class for video player screens. Subclasses supply the player view, layout, media list and
 * start index. onCreate sets the layout and window flags, then builds PlayerViewModel in
 * initPlayer and only after that observes playback errors. An error becomes one of three outcomes:
 * a dialog for cast-session failures, a finished screen with an error code on the result intent
 * for two server codes, or a message shown inside the player. Casting state and play/pause touches
 * send tracking events. Three fullscreen helpers resize the player and switch system bars, with
 * each variant treating orientation and scaling differently.
 */
package com.garderio.genflix.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.exoplayer2.ui.CaptionStyleCompat
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.ServerErrorCode
import com.garderio.data.utils.parseServerErrorCode
import com.garderio.genflix.R
import com.garderio.genflix.player.PlayerViewModel
import com.garderio.genflix.player.view.GenflixPlayerView
import com.garderio.genflix.ui.DialogHelper
import com.garderio.shared.ui.helper.getColorCompat
import com.garderio.shared.ui.helper.isMotionEventInsideView
import timber.log.Timber

abstract class PlayerActivity : BaseActivity() {

    companion object {
        const val RESULT_CODE = 9010
        /**
         * Extra keys the error observer writes on the result intent: the server error code string
         * and the MediaEntity whose playback failed.
         */
        const val PLAYBACK_ERROR_CODE = "PLAYBACK_ERROR_CODE"
        const val PLAYBACK_ERROR_CONTENT = "PLAYBACK_ERROR_CONTENT"
    }

    /**
     * Lazy wrappers over the ActivityInfo orientation constants, assigned to requestedOrientation
     * by the fullscreen helpers.
     */
    protected val LANDSCAPE_MODE by lazy { ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
    protected val UNSPECIFIED_MODE by lazy { ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    protected val POTRAIT_MODE by lazy { ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }

    protected var isFullScreenMode = false

    /**
     * Assigned only in initPlayer, so any use before onCreate reaches initPlayer throws; an
     * override of initPlayer must still assign it.
     */
    protected lateinit var playerViewModel: PlayerViewModel

    /**
     * Must resolve to a view in the layout set by onCreate, since initPlayer attaches it and
     * styles its subtitles right after setContentView.
     */
    abstract val playerView: GenflixPlayerView
    abstract val videos: List<MediaEntity>
    abstract val startIndex: Int
    abstract val layoutResource: Int

    /**
     * Checks run in order: cast exception first, then the code parsed from the error body, then
     * the raw exception message.
     */
    private val playbackErrorObserver = object : Observer<Pair<Exception, MediaEntity>> {
        override fun onChanged(error: Pair<Exception, MediaEntity>) {
            if (error.first is PlayerViewModel.CastSessionException)
                DialogHelper.showErrorDialog(this@PlayerActivity, error.first.message)
            else {
                // Uses the gson instance inherited from BaseActivity to read a server error code
                // out of the exception.
                if (error.first.parseServerErrorCode(gson) == ServerErrorCode.VideoNotSubscribed.errorCode) {
                    val intent = intent
                    // Both ending cases finish with RESULT_OK and put the error on the launching
                    // intent, so the caller tells them apart by the code in PLAYBACK_ERROR_CODE.
                    intent.putExtra(PLAYBACK_ERROR_CODE, ServerErrorCode.VideoNotSubscribed.errorCode)
                    intent.putExtra(PLAYBACK_ERROR_CONTENT, error.second)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else if (error.first.message == ServerErrorCode.Http4001Unauthorized.errorCode) {
                    val intent = intent
                    intent.putExtra(PLAYBACK_ERROR_CODE, ServerErrorCode.Http4001Unauthorized.errorCode)
                    intent.putExtra(PLAYBACK_ERROR_CONTENT, error.second)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // Any other error is shown in the player and the screen stays open, so
                    // onNetworkBackOnline can retry it.
                    playerView.setCustomMessage(error.first.message)
                }
            }
        }
    }

    /**
     * Clears keep-screen-on while casting and sets it again when casting stops, matching the flag
     * onCreate adds.
     */
    private val castingStateObserver = object : Observer<Boolean> {
        override fun onChanged(isOnCasting: Boolean) {
            if (isOnCasting) {
                playerViewModel.trackingMediaEvent("Casting_startCasting")
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                playerViewModel.trackingMediaEvent("Casting_stopCasting")
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResource)

        window.statusBarColor = getColorCompat(this, R.color.dimStatusBar)
        window.navigationBarColor = getColorCompat(this, R.color.dimStatusBar)
        // FLAG_SECURE stops the window content from appearing in screenshots, screen recordings
        // and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Must come before the playbackError observe call, because it is what assigns
        // playerViewModel.
        initPlayer()
        setupAnalyticsTracking()
        playerViewModel.playbackError.observe(this, playbackErrorObserver)
    }

    /**
     * Both listeners return false, so the touch is not consumed and the buttons' own play/pause
     * handling still runs. An event is sent only on ACTION_UP that isMotionEventInsideView accepts
     * for the button.
     */
    private fun setupAnalyticsTracking() {
        findViewById<ImageButton>(R.id.exo_play).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    if (isMotionEventInsideView(view, event)) {
                        playerViewModel.trackingMediaEvent("MediaPlayback_mediaResume")
                    }
                }
                return false
            }
        })
        findViewById<ImageButton>(R.id.exo_pause).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    if (isMotionEventInsideView(view, event)) {
                        playerViewModel.trackingMediaEvent("MediaPlayback_mediaPause")
                    }
                }
                return false
            }
        })
    }

    protected open fun initPlayer() {
        playerViewModel = ViewModelProvider(this, viewModelFactory).get(PlayerViewModel::class.java)
        // Lets the view model receive this activity's lifecycle callbacks; onDestroy removes it
        // again.
        lifecycle.addObserver(playerViewModel)
        playerView.attach(playerViewModel, this)

        playerViewModel.isCasting.observe(this, castingStateObserver)
        configureSubtitleView()
    }

    private fun configureSubtitleView() {
        // Arguments: white text, transparent background and window, an outline edge in black, and
        // a null typeface.
        val captionStyler = CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, null)
        if (playerView.subtitleView != null) {
            // Turning off embedded styles makes the track's own colours and fonts give way to the
            // style set next.
            playerView.subtitleView?.setApplyEmbeddedStyles(false)
            playerView.subtitleView?.setStyle(captionStyler)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(playerViewModel)
    }

    /**
     * Hides the player controls whenever the system UI becomes visible; nothing happens when it
     * hides.
     */
    override fun onChangeSystemUiVisibility(visible: Boolean) {
        Timber.d("onChangeSystemUiVisibility $visible")
        if (visible) {
            playerView.hideController()
        }
    }

    override fun onNetworkBackOnline() {
        super.onNetworkBackOnline()
        playerViewModel.retry()
    }

    /**
     * Width always fills the parent. Enabling hides the system bars, fills the height and locks
     * landscape. Disabling restores the bars, sets the fixed ugc_player_height_size height and
     * locks portrait.
     */
    fun requestFullscreen(enable: Boolean) {
        val params = playerView.layoutParams

        params.width = FrameLayout.LayoutParams.MATCH_PARENT
        if (enable) {
            // Hide system bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            autoHideSystemUi()

            params.height = FrameLayout.LayoutParams.MATCH_PARENT
            // Reassigning layoutParams is what makes the view lay out again with the new height.
            playerView.layoutParams = params
            requestedOrientation = LANDSCAPE_MODE
        } else {
            // Show system bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

            unHideSystemUI()

            // getDimension returns pixels as a float and toInt truncates, so a value of 210.7
            // gives a height of 210.
            params.height = resources.getDimension(R.dimen.ugc_player_height_size).toInt()
            playerView.layoutParams = params
            requestedOrientation = POTRAIT_MODE
        }
    }

    /**
     * Leaves orientation alone and switches scaling instead: ZOOM crops the video to fill the
     * screen, FIT shows it whole inside the minimized height.
     */
    fun requestFullscreenShow(enable: Boolean) {
        val params = playerView.layoutParams
        params.width = FrameLayout.LayoutParams.MATCH_PARENT
        if (enable) {
            // Hide system bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            autoHideSystemUi()

            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            params.height = FrameLayout.LayoutParams.MATCH_PARENT
        } else {
            // Show system bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

            unHideSystemUI()
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT

            params.height = resources.getDimension(R.dimen.live_show_vod_minimize_height).toInt()
        }
        playerView.layoutParams = params
    }

    /**
     * Same bars and height as requestFullscreenShow, but fullscreen sets UNSPECIFIED so the system
     * chooses orientation, and leaving it locks portrait.
     */
    fun requestFullscreenGame(enable: Boolean) {
        val params = playerView.layoutParams
        params.width = FrameLayout.LayoutParams.MATCH_PARENT
        if (enable) {
            // Hide system bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

            autoHideSystemUi()

            params.height = FrameLayout.LayoutParams.MATCH_PARENT
            requestedOrientation = UNSPECIFIED_MODE
        } else {
            // Show system bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)

            unHideSystemUI()

            params.height = resources.getDimension(R.dimen.live_show_vod_minimize_height).toInt()
            requestedOrientation = POTRAIT_MODE
        }
        playerView.layoutParams = params

    }

    //override app orientation
    override fun fixOrientation() {}


}
