/*
 * Shows a WebView whose start page depends on the launching intent's KEY_FROM value. That value
 * can be home (a carousel item's URL), payment channel (a package purchase URL built from the
 * package and channel ids, loaded with app headers), or anything else (a raw URL taken from
 * KEY_DATA). `fromMenu` is shared state: the constructor reads it, setUpWebview picks the first
 * URL from it, and the URL-override logic clears it after the first payment navigation. The
 * WebView clients drive the progress bar, keep http(s) links inside the view, hand mailto links to
 * an email chooser, and close the screen on the site's home or profile page.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrero.genflix.R;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.CarouselModel;
import com.lorrero.genflix.model.PaymentChannelModel;
import com.lorrero.genflix.ui.activity.WebviewActivity;

import java.util.HashMap;
import java.util.Map;

public class WebviewController {

    WebviewActivity activity;
    /**
     * Holds the KEY_FROM value; set to "" after the first payment navigation so later ones load
     * without headers.
     */
    String fromMenu;
    /**
     * Set only when fromMenu is payment channel; carouselModel is set only when it is home.
     * setUpWebview reads only the matching one.
     */
    PaymentChannelModel paymentChannelModel;
    CarouselModel carouselModel;

    public WebviewController(WebviewActivity activity) {
        this.activity = activity;
        activity.hideActionBar();

        // The intent must carry KEY_FROM, because the comparisons below call methods on it
        // directly.
        fromMenu = activity.getIntent().getStringExtra(Constant.KEY_FROM);
        if (fromMenu.equalsIgnoreCase(Constant.home)) {
            activity.getTvTitle().setText(activity.getString(R.string.app_name));
            carouselModel = activity.getIntent().getParcelableExtra(Constant.KEY_DATA);
        } else if (fromMenu.equalsIgnoreCase(Constant.payment_channel)) {
            paymentChannelModel = activity.getIntent().getParcelableExtra(Constant.KEY_DATA);
            activity.getTvTitle().setText(activity.getString(R.string.payment));
        } else {
            activity.getTvTitle().setText(activity.getString(R.string.app_name));
        }
        // Must run after the branch above, since it reads fromMenu and the parcelled model.
        setUpWebview();
        onBackClicked();
    }

    /**
     * Feeds page progress (0 to 100) into the progress bar. JS confirm and prompt keep the default
     * behaviour.
     */
    private class GenflixWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(final WebView view, final int newProgress) {
            activity.getProgressBar().setProgress(newProgress);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result){
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private class GenflixWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("URLLOAD", url);
            if( (url != null && url.startsWith("http://")) || (url != null && url.startsWith("https://"))){
                // the payment headers are sent only with the first navigation
                if (fromMenu.equalsIgnoreCase(Constant.payment_channel)) {
                    fromMenu = "";
                    // Headers go only to URLs on the same host as Constant.index(); other hosts
                    // get an empty header map, so the token is not sent there.
                    view.loadUrl(url, isAppHost(url) ? getHeaders() : new HashMap<String, String>());
                } else {
                    view.loadUrl(url);
                }
                return true;
            }else if (url.startsWith("mailto")) {
                // Splitting on ':' or '?' turns "mailto:user@host?subject=x" into
                // ["mailto","user@host","subject=x"], so index 1 is the address. A bare "mailto:"
                // gives no address, so nothing opens, but the URL is still consumed.
                String[] data = url.split("[:?]");
                String emailId = data.length > 1 ? data[1] : "";
                if (!TextUtils.isEmpty(emailId)) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailId, null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    activity.startActivity(Intent.createChooser(intent, ""));
                }
                return true;
            }
            return false;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
            Log.e("URLLOAD", url.getUrl().toString());
            if((url.getUrl().toString() != null && url.getUrl().toString().startsWith("http://") || (url.getUrl().toString() != null && url.getUrl().toString().startsWith("https://")))){
                if (fromMenu.equalsIgnoreCase(Constant.payment_channel)) {
                    fromMenu = "";
                    view.loadUrl(url.getUrl().toString(), isAppHost(url.getUrl().toString()) ? getHeaders() : new HashMap<String, String>());
                } else {
                    view.loadUrl(url.getUrl().toString());
                }
                return true;
            }else if (url.getUrl().toString().startsWith("mailto")) {
                String[] data = url.getUrl().toString().split("[:?]");
                String emailId = data.length > 1 ? data[1] : "";
                if (!TextUtils.isEmpty(emailId)) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailId, null));
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    activity.startActivity(Intent.createChooser(intent, ""));
                }
                return true;
            }
            return false;
        }
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog dialog = builder.create();
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    message = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
            }
            message += " The page cannot be loaded securely.";
            dialog.setTitle("SSL Certificate Error");
            dialog.setMessage(message);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog1, which) -> handler.cancel());
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", (dialog12, which) -> handler.cancel());
            dialog.show();
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("URL", view.getUrl());
            activity.getProgressBar().setProgress(100);
            activity.getProgressBar().setVisibility(View.GONE);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // returning to the site's home or profile page closes the web view
            if(url.equalsIgnoreCase("http://streaming.example/") || url.equalsIgnoreCase("http://streaming.example/profile")
                    || url.equalsIgnoreCase("https://streaming.example/") || url.equalsIgnoreCase("https://streaming.example/profile")){
                // finish() does not return early, so the progress-bar lines below still run.
                activity.finish();
            }
            // Each new page shows the bar again and resets it, undoing the hide from the previous
            // onPageFinished.
            activity.getProgressBar().setVisibility(View.VISIBLE);
            activity.getProgressBar().setProgress(0);
        }
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    /**
     * JavaScript is enabled and both clients are attached before the first loadUrl, so the first
     * page already reports progress and goes through the URL routing. Payment example: package 3
     * and channel 7 load Constant.index() + "basic/package/buy?package_id=3&payment_channel_id=7"
     * with the app headers.
     */
    private void setUpWebview(){
        activity.getWebView().getSettings().setJavaScriptEnabled(true);
        activity.getWebView().setWebChromeClient(new GenflixWebChromeClient());
        activity.getWebView().setWebViewClient(new GenflixWebViewClient());
        if (fromMenu.equalsIgnoreCase(Constant.payment_channel)) {
            activity.getWebView().loadUrl(Constant.index() + "basic/package/buy?package_id=" +paymentChannelModel.getPackageId()+"&payment_channel_id="+paymentChannelModel.getPaymentChannelId(), getHeaders());
        } else if (fromMenu.equalsIgnoreCase(Constant.home)) {
            activity.getWebView().loadUrl(carouselModel.getUrl());
        }  else {
            activity.getWebView().loadUrl(activity.getIntent().getStringExtra(Constant.KEY_DATA));
        }
    }
    private void onBackClicked() {
        // Back button closes the activity without stepping back through web history.
        activity.getIbBack().setOnClickListener(view -> activity.finish());
    }

    /**
     * Compares hosts ignoring case. A URL whose host parses to null never matches, so it gets no
     * headers.
     */
    private boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(Constant.index()).getHost());
    }

    /**
     * Builds a new map on each call, reading the language and token from SharePref at that moment,
     * so a refreshed token is picked up.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.app_id, Constant.packageName);
        headers.put(Constant.os_name, Constant.android);
        headers.put(Constant.app_version, Constant.versionApp);
        headers.put(Constant.device_id, Helper.getDeviceId(activity));
        headers.put(Constant.lang, SharePref.getmInstance(activity).getLanguage());
        headers.put(Constant.token, SharePref.getmInstance(activity).getToken());
        return headers;
    }

}
