/*
 * Plays a film on one of two surfaces: the native PlayerManager for direct streams, or a WebView
 * for web-hosted players. The choice comes from the film's player value. It may be JSON with an
 * "hls" or "webview" key, other JSON, or a plain URL judged by its extension. Only the chosen
 * surface is created, so player and webChromeClient each stay null unless used. Every lifecycle
 * method checks both for null before forwarding pause, resume or release.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.helper.player.PlayerManager;
import com.lorrero.genflix.helper.player.VideoEnabledWebChromeClient;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.ui.activity.PlayerActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerController {
    PlayerActivity activity;
    FilmModel filmModel;
    PlayerManager player;
    private VideoEnabledWebChromeClient webChromeClient;

    public PlayerController(PlayerActivity activity) {
        this.activity = activity;
        // The film comes from the launching Intent and is used right away, so the extra must be
        // present.
        this.filmModel = activity.getIntent().getParcelableExtra(Constant.KEY_FILM);
        activity.hideActionBar();
        initPlayer(filmModel);
    }

    private void initPlayer(FilmModel filmModel) {

        // webChromeClient is only set once a web player has been set up, so this pauses the page's
        // script player only when switching away from one.
        if (webChromeClient != null)
            activity.getWebView().loadUrl("javascript:dopause()");
        JSONObject json;
        try {
            // An "hls" key selects the native player and a "webview" key selects the WebView, each
            // using that key's URL. Other JSON keeps the raw value and uses the native player.
            json = new JSONObject(filmModel.getPlayer());
            if (json.has("hls")) {
                filmModel.setPlayer(json.getString("hls"));
                playerHandler(filmModel, true);
            } else if (json.has("webview")) {
                filmModel.setPlayer(json.getString("webview"));
                playerHandler(filmModel, false);
            } else {
                filmModel.setPlayer(filmModel.getPlayer());
                playerHandler(filmModel, true);
            }
        } catch (JSONException e) {
            // Not JSON: treat the value as a plain URL and pick the player by its file extension
            if ((filmModel.getPlayer().substring(filmModel.getPlayer().lastIndexOf(46) + 1).equalsIgnoreCase("m3u8") || (filmModel.getPlayer().substring(filmModel.getPlayer().lastIndexOf(46) + 1).equalsIgnoreCase("mp4")))) {
                playerHandler(filmModel, true);
            } else {
                playerHandler(filmModel, false);
            }
            e.printStackTrace();
        }
    }

    private void playerHandler(FilmModel data, boolean status) {
        // status true means the native player. It is bound to the activity's views, and any
        // existing WebView is paused and hidden so only one surface plays.
        if (status) {
            player = new PlayerManager(activity, data);
            player.init(activity.getPlayerView(), activity.getProgressBar(), activity.getWrapperRetry(), activity.getIbPlayPause(), activity.getIbSubtitles());
            initPlayerUI();
            activity.getLiveWebview().setVisibility(View.GONE);
            activity.getPlayerView().setVisibility(View.VISIBLE);
            if (webChromeClient != null)
                activity.getWebView().onPause();
        } else {
            if (webChromeClient != null)
                activity.getWebView().onResume();
            activity.getLiveWebview().setVisibility(View.VISIBLE);
            activity.getPlayerView().setVisibility(View.GONE);
            // The chrome client is given the normal and video layouts, which it uses to show the
            // web video full screen.
            webChromeClient = new VideoEnabledWebChromeClient(activity.getNonVideoLayout(), activity.getVideoLayout(), activity.getLoadingView(), activity.getWebView());
            activity.getWebView().setWebChromeClient(webChromeClient);
            if(Build.VERSION.SDK_INT >=21){
                WebSettings webSettings = activity.getWebView().getSettings();
                // On API 21 and above, lets an HTTPS page load some HTTP content, which a web
                // player may need.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            activity.getWebView().setWebViewClient(new InsideWebViewClient());
            // The URL is loaded with the app and session headers from getHeaders.
            activity.getWebView().loadUrl(data.getPlayer(), getHeaders());
        }
    }


    private void initPlayerUI() {
        // Live streams hide the duration, time bar and centre controls and show the live
        // indicator. Zoom is hidden in both cases, and close is always shown.
        if (filmModel.getVideo_type().equalsIgnoreCase(Constant.live)) {
            activity.getWrapperDuration().setVisibility(View.GONE);
            activity.getIbZoom().setVisibility(View.GONE);
            activity.getDefaultTimeBar().setVisibility(View.GONE);
            activity.getIbLive().setVisibility(View.VISIBLE);
            activity.getWrapperPlayerCenterControl().setVisibility(View.GONE);
            activity.getIbClose().setVisibility(View.VISIBLE);
        } else {
            activity.getWrapperDuration().setVisibility(View.VISIBLE);
            activity.getIbZoom().setVisibility(View.GONE);
            activity.getDefaultTimeBar().setVisibility(View.VISIBLE);
            activity.getIbLive().setVisibility(View.GONE);
            activity.getWrapperPlayerCenterControl().setVisibility(View.VISIBLE);
            activity.getIbClose().setVisibility(View.VISIBLE);
        }

        activity.getIbClose().setOnClickListener(v -> onBackPressed());
    }

    public void onResume() {
        if (player != null)
            player.onResume();
        if (webChromeClient != null)
            activity.getWebView().onResume();
    }

    public void onPause() {
        if (player != null)
            player.onPause();
        if (webChromeClient != null)
            activity.getWebView().onPause();
    }

    /**
     * Playback is paused while the confirmation dialog is open. Cancel resumes it through
     * onResume, while OK forces portrait and closes the screen.
     */
    public void onBackPressed() {
        if (player != null)
            player.onPause();
        if (webChromeClient != null)
            activity.getWebView().onPause();
        activity.showAlertDialog("", activity.getString(R.string.are_you_sure_want_to_stop_play_this_video), true, false, new ActivityCallBack() {
            @Override
            public void onOK() {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.finish();
            }

            @Override
            public void onCancel() {
                onResume();
            }
        });
    }

    public void onDestroy() {
        if (player != null)
            player.release();
        if (webChromeClient != null)
            activity.getWebView().destroy();
        // Clears keep-screen-on so the flag does not outlast playback.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from following links itself, so the page cannot
            // navigate away inside the player.
            return true;
        }
    }

    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.app_id, Constant.packageName);
        headers.put(Constant.os_name, Constant.android);
        headers.put(Constant.app_version, Constant.versionApp);
        headers.put(Constant.device_id, Helper.getDeviceId(activity));
        headers.put(Constant.lang, SharePref.getmInstance(activity).getLanguage());
        // The session token is added only when logged in; the other headers identify the app, OS,
        // version, device and language.
        if (SharePref.getmInstance(activity).isLoggedIn()) {
            headers.put(Constant.token, SharePref.getmInstance(activity).getToken());
        }
        return headers;
    }
}
