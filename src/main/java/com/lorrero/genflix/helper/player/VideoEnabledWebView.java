/*
 * Adds nothing to WebView. The three constructors pass straight through, so it can be made in code
 * or inflated from a layout, with or without a default style.
 */
package com.lorrero.genflix.helper.player;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView whose page videos VideoEnabledWebChromeClient shows full screen.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
