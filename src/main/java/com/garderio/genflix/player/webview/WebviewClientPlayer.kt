package com.garderio.genflix.player.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The WebView of the webview player. It registers the JavaScript interface _WebviewClientPlayer
 * that the script injected by [WebChromeClientPlayer] calls when an HTML5 video ends; that call
 * closes the fullscreen video view of the chrome client set on this WebView.
 */
class WebviewClientPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private var chromeClientPlayer: WebChromeClientPlayer? = null

    init {
        addJavascriptInterface(VideoEndInterface(), "_WebviewClientPlayer")
    }

    override fun setWebChromeClient(client: WebChromeClient?) {
        chromeClientPlayer = client as? WebChromeClientPlayer
        super.setWebChromeClient(client)
    }

    private inner class VideoEndInterface {
        /**
         * Called from JavaScript on a background thread, so the view work moves to the UI thread.
         */
        @JavascriptInterface
        fun notifyVideoEnd() {
            post { chromeClientPlayer?.onHideCustomView() }
        }
    }
}
