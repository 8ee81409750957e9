/*
 * Shows a WebView's fullscreen video in place of the activity's normal content and restores that
 * content when playback ends. onShowCustomView keeps the FrameLayout and callback it receives,
 * hides activityNonVideoView and fills activityVideoView with the container. onHideCustomView
 * reverses this, tells the WebView through the callback and clears both fields. How the end of a
 * video is caught depends on the focused child: a native VideoView gets this class as its media
 * listeners, while a SurfaceView with JavaScript on gets an injected script that reports the end
 * through a JavaScript interface.
 */
package com.garderio.genflix.player.webview

import android.media.MediaPlayer
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.FrameLayout
import android.widget.VideoView

class WebChromeClientPlayer(activityNonVideoView: View, activityVideoView: ViewGroup, webviewClient: WebviewClientPlayer)
    : WebChromeClient(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private var videoViewContainer: FrameLayout? = null
    private var videoViewCallback: WebChromeClient.CustomViewCallback? = null

    private var activityVideoView: ViewGroup? = activityVideoView
    private var activityNonVideoView: View? = activityNonVideoView
    private var webviewClient: WebviewClientPlayer? = webviewClient

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback) {
        // Views that are not a FrameLayout are ignored, so nothing is stored and onHideCustomView
        // has no container to remove.
        if (view is FrameLayout) {
            val frameLayout = view
            val focusedChild = frameLayout.focusedChild

            this.videoViewContainer = frameLayout
            this.videoViewCallback = callback

            activityNonVideoView?.visibility = View.INVISIBLE
            activityVideoView?.addView(videoViewContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            activityVideoView?.visibility = View.VISIBLE

            if (focusedChild is VideoView) {
                val videoView = focusedChild
                videoView.setOnPreparedListener(this)
                videoView.setOnCompletionListener(this)
                videoView.setOnErrorListener(this)
            } else {
                if (this.webviewClient != null && this.webviewClient!!.getSettings().javaScriptEnabled
                        && focusedChild is android.view.SurfaceView) {
                    // Run javascript code that detects the video end and notifies the Javascript interface

                    var js = "javascript:"
                    // Declared with var and no value, so running the script again keeps the last
                    // video it hooked, and the check below stops a second ended listener from
                    // being added to the same element.
                    js += "var _ytrp_html5_video_last;"
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];"
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {"
                    js += "_ytrp_html5_video_last = _ytrp_html5_video;"
                    js += "function _ytrp_html5_video_ended() {"
                    js += "_WebviewClientPlayer.notifyVideoEnd();"
                    js += "}"
                    js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);"
                    js += "}"

                    webviewClient!!.loadUrl(js)
                }
            }
        }
    }

    /**
     * requestedOrientation is not used; the view is shown the same way as in the two-argument
     * form.
     */
    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: WebChromeClient.CustomViewCallback) {
        onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        activityVideoView?.visibility = View.INVISIBLE
        activityVideoView?.removeView(videoViewContainer)

        activityNonVideoView?.visibility = View.VISIBLE

        if (videoViewCallback != null && videoViewCallback != null) {
            videoViewCallback!!.onCustomViewHidden()
        }

        // Cleared so a later onShowCustomView starts with no leftover container or callback.
        videoViewContainer = null
        videoViewCallback = null
    }

    override fun onPrepared(mp: MediaPlayer?) {

    }

    /**
     * A native video that plays to its end closes fullscreen the same way as a user exit.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        onHideCustomView()
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        return false
    }
}
