/*
 * Screen holding a web view with a title, a back button and a progress bar: initItem looks the
 * views up in the layout named by getLayoutID, then creates a WebviewController with this
 * activity, and the getters hand the views out to other classes.
 */
package com.lorrero.genflix.ui.activity;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.WebviewController;

public class WebviewActivity extends GenflixActivity {
    TextView tvTitle;
    ImageButton ibBack;
    ProgressBar progressBar;
    WebView webView;
    WebviewController controller;
    @Override
    public void initItem() {
        progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
        webView = (WebView) findViewById(R.id.webview_wv);
        tvTitle = (TextView)findViewById(R.id.webview_title);
        ibBack = findViewById(R.id.webview_back);
        // Created last, so every view field is already assigned when the controller receives this
        // activity.
        controller = new WebviewController(this);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageButton getIbBack() {
        return ibBack;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_webview;
    }
}
