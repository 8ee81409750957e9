/*
 * Extends ExoPlayer's PlayerView so that a PlayerViewModel drives what it shows. After attach, the
 * view follows the model's current player and replaces its overlay with either a casting card or
 * an embedded web player, with all observers tied to the given lifecycle. Taps toggle the
 * controller only when the finger did not scroll or fling between the down event and the tap. The
 * controller's auto-hide timeout can be suspended and later restored through a saved value. The
 * casting and web content observers share the overlay frame layout and each clears it first, so
 * the latest emission decides what it shows.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import com.garderio.data.entity.MediaEntity
import com.garderio.data.entity.VideoAccessEntity
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.genflix.player.PlayerViewModel
import com.garderio.genflix.player.model.MediaCastingInfo
import com.garderio.genflix.player.webview.DisableRedirect
import com.garderio.genflix.player.webview.WebChromeClientPlayer
import com.garderio.shared.ui.getThumbnail
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.loadRoundCornerCenterCropImage
import kotlinx.android.synthetic.main.player_overlay_casting.view.*
import kotlinx.android.synthetic.main.webview_player_layout.view.*
import javax.inject.Inject

open class GenflixPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    @Inject
    lateinit var gson: Gson

    /**
     * Fills gson from the app's component; the cast fails unless the application context is
     * MainApp.
     */
    init {
        (context.applicationContext as MainApp).appComponent.inject(this)
    }

    protected lateinit var playerViewModel: PlayerViewModel
    private lateinit var webChromeClientPlayer: WebChromeClientPlayer

    /**
     * Holds the timeout that showControllerInfinitely replaced; -1 means no value is waiting to be
     * restored.
     */
    private var savedControllerShowTimeout = -1

    /**
     * Treats a touch as a tap only if no scroll or fling came after the down event, so drags over
     * the video do not toggle the controller.
     */
    private val controlToggleTapDetector = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        private var isStable = false

        override fun onDown(e: MotionEvent): Boolean {
            // Return true, otherwise it will stop the gesture detection
            isStable = true
            return true
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            isStable = false
            return false
        }

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            isStable = false
            return false
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (isStable) {
                performClick()
            }
            return false
        }
    })

    /**
     * Must run before the observers or protected helpers that read playerViewModel; each call adds
     * new observers bound to lifecycleOwner.
     */
    fun attach(
        playerViewModel: PlayerViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        this.playerViewModel = playerViewModel

        playerViewModel.currentPlayerLiveData.observe(lifecycleOwner, Observer { player: Player? ->
            if (this.player != player) {
                this.player = player
            }
        })

        playerViewModel.castingMediaInfoLiveData.observe(lifecycleOwner, castingMediaInfoObserver)
        playerViewModel.webviewContent.observe(lifecycleOwner, webviewContentObserver)
    }

    // For custom message
    fun setCustomMessage(message: String?) {
        setCustomErrorMessage(message)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a controller or a player, the default PlayerView touch handling applies.
        if (useController && player != null) {
            // Hide or show controller
            return controlToggleTapDetector.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    override fun hideController() {
        // Restore the saved controller show timeout, so the controller hides automatically next time.
        restoreControllerShowTimeout()
        super.hideController()
    }

    private fun restoreControllerShowTimeout() {
        // Only a positive saved value is restored, and the sentinel is then reset so a second hide
        // does not reapply it.
        if (savedControllerShowTimeout > 0) {
            controllerShowTimeoutMs = savedControllerShowTimeout
            savedControllerShowTimeout = -1
        }
    }

    /**
     * Shows controller interface with NO timeout set to hide it.
     */
    protected fun showControllerInfinitely() {
        // For example, a 5000 ms timeout is saved and replaced by 0, which keeps the controller
        // up; a second call sees 0 and leaves the saved 5000 untouched, and hideController later
        // puts 5000 back.
        if (controllerShowTimeoutMs > 0) {
            savedControllerShowTimeout = controllerShowTimeoutMs
        }
        controllerShowTimeoutMs = 0

        showController()
    }

    /**
     * Shows controller interface and resume the timeout for hiding it.
     */
    protected fun showControllerWithSavedTimeout() {
        restoreControllerShowTimeout()
        showController()
    }

    /**
     * Premium media use the URL from the video access response and other media use their
     * liveVideoUrl; a missing value yields an empty string, which is still loaded.
     */
    private val webviewContentObserver = Observer<Pair<MediaEntity, VideoAccessEntity?>> { (media, videoAccess) ->
        // Load live url to webview
        val url: String

        // If premium content, load the video access response url
        if (media.isPremiumContentRights()) {
            url = videoAccess?.url ?: ""
        } else {
            // Load media entity liveVideoUrl if not premium content
            url = media?.liveVideoUrl ?: ""
        }

        getOverlayFrameLayout()?.let {
            // Releases the current ExoPlayer before the web player takes over the overlay, and
            // drops any earlier overlay content such as a casting card or a previous web view.
            player?.release()
            it.removeAllViews()
            val webviewView = it.inflate(R.layout.webview_player_layout)
            webChromeClientPlayer = WebChromeClientPlayer(
                webviewView.nonVideoLayout,
                webviewView.videoLayout,
                webviewView.webViewPlayer
            )
            webviewView.webViewPlayer.webChromeClient = webChromeClientPlayer
            webviewView.webViewPlayer.webViewClient = DisableRedirect(webviewView.webviewProgressbar)

            // URLs containing youtube are wrapped in an iframe page that fills the web view and
            // are loaded as inline HTML; any other URL is loaded directly.
            if (url.contains("youtube")) {
                val wvContent =
                    "<html><body style='margin:0;padding:0;'><iframe class=\"youtube-player\" type=\"text/html\" width=\"100%\" height=\"100%\" src=\"" + url + "\"" + " frameborder=\"0\" scrolling=\"no\" autoplay=1 allowFullScreen=\"allowFullScreen\"></body></html>"
                webviewView.webViewPlayer.loadData(wvContent, "text/html", "utf-8")
            } else {
                webviewView.webViewPlayer.loadUrl(url)
            }
            it.addView(webviewView)
        }
    }

    private val castingMediaInfoObserver = Observer<MediaCastingInfo?> { mediaCastingInfo ->
        getOverlayFrameLayout()?.let { frameLayout ->
            frameLayout.removeAllViews()

            // A null value, meaning nothing is being cast, leaves the overlay empty after the
            // clear above.
            if (mediaCastingInfo != null) {
                // The card shows the device name, or the default place name string when
                // castDeviceName is null, along with the media title and thumbnail.
                val castView = frameLayout.inflate(R.layout.player_overlay_casting)

                // Set casting place name
                castView.tvCastingPlaceName.text = resources.getString(
                    R.string.player_casting_place_name,
                    mediaCastingInfo.castDeviceName
                        ?: resources.getString(R.string.player_casting_place_name_default)
                )

                // Update media title & thumbnail
                mediaCastingInfo.videoEntity.attachments?.let {
                    // The thumbnail variant depends on whether the app runs on a tablet; when
                    // there is no attachment or thumbnail, the image view is left as inflated.
                    it.getThumbnail(
                        (context.applicationContext as MainApp).isTablet
                    )?.run {
                        castView.ivMediaThumbnail.loadRoundCornerCenterCropImage(
                            fileUrl,
                            resources.getDimensionPixelSize(R.dimen.common_thumbnail_corner_radius)
                        )
                    }
                }
                castView.tvMediaTitle.text = mediaCastingInfo.videoEntity.titleLocalized

                // Add view to frame layout
                frameLayout.addView(castView)
            }
        }
    }
}
