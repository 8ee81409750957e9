/*
 * Hosts the live channel screen. initItem looks up the channel list, the ExoPlayer view and its
 * controls, the retry and package panels and a web view with its layout containers, stores this
 * fragment in a static field and creates the LiveController. Lifecycle, visibility and
 * configuration callbacks are passed on to that controller, which can reach the views through the
 * getters. Other code reaches the current fragment through getInstance to reload data, pause the
 * web radio or hand over a film picked from the main menu.
 */
package com.lorrero.genflix.ui.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixFragment;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.player.VideoEnabledWebView;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.ui.fragment.controller.LiveController;

//region Class
public class LiveFragment extends GenflixFragment {
    //region Variable
    private static LiveFragment instance;
    /**
     * Assigned at the end of initItem; every method that passes work to it dereferences it without
     * a null check.
     */
    LiveController controller;
    ProgressBar progressBar;
    RecyclerView listChannel;
    PlayerView playerView;
    LinearLayout wrapperDuration, playerWrapperCenterControl, wrapperRetry, wrapperPackage;
    ImageButton ibPlayPause, ibSubtitles;
    ImageButton btnLive, btnZoom;
    ImageView ivbuttonRetry;
    RelativeLayout wrapperExoPlayer, liveWebview;
    DefaultTimeBar defaultTimeBar;
    TextView btnLoginorBuyPackage, tvTitlePackage;

    // for webview
    VideoEnabledWebView webView;
    View nonVideoLayout, loadingView;
    ViewGroup videoLayout;
    //endregion

    //region Method
    public void initItem(View view) {

        //region Define Item
        progressBar = view.findViewById(R.id.live_progressBar);
        listChannel = view.findViewById(R.id.fragment_live_list);
        playerView = view.findViewById(R.id.fragment_live_player);
        wrapperDuration = view.findViewById(R.id.player_wrapper_duration);
        btnLive = view.findViewById(R.id.player_image_live);
        btnZoom = view.findViewById(R.id.player_zoom);
        wrapperRetry = view.findViewById(R.id.exo_player_wrapper_retry);
        defaultTimeBar = view.findViewById(R.id.exo_progress);
        liveWebview = view.findViewById(R.id.live_webview);
        wrapperExoPlayer = view.findViewById(R.id.live_wrapper_exo_player);
        ivbuttonRetry = view.findViewById(R.id.live_image_retry_clickable);
        wrapperPackage = view.findViewById(R.id.exo_player_wrapper_package);
        tvTitlePackage = view.findViewById(R.id.live_text_package);
        btnLoginorBuyPackage = view.findViewById(R.id.live_button_login_or_package);
        // for webview
        webView = view.findViewById(R.id.webView);
        nonVideoLayout = view.findViewById(R.id.nonVideoLayout);
        videoLayout = view.findViewById(R.id.videoLayout);
        // Inflated with a null root, so this view is not attached to the fragment's hierarchy
        // here.
        loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);

        playerWrapperCenterControl = view.findViewById(R.id.player_control_center_ffwd_and_rew);

        ibPlayPause = view.findViewById(R.id.exo_player_play_pause);
        ibSubtitles = view.findViewById(R.id.player_ibSubtitle);
        //endregion

        //region Set Item
        if (getArguments() != null) {
            // Only checks whether the data key is present; its value is not read here.
            if (getArguments().containsKey(Constant.KEY_DATA)) {
                Log.e("HAHA", "HUHU");
            }
        }
        //endregion
        instance = this;
        // The static instance is set just before the controller is built, so getInstance returns
        // this fragment from now on.
        controller = new LiveController(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is true only while the fragment is added, not hidden and its view is attached
        // and shown, so a hint delivered at any other time is ignored.
        if (isVisible()) {
            if (!isVisibleToUser) {
                playerView.setVisibility(View.GONE);
                // Leaving the page hides the player, locks the activity to portrait and pauses the
                // controller; coming back shows the player and resumes, but does not lift the
                // portrait lock.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                controller.onPause();
            }
            if (isVisibleToUser) {
                playerView.setVisibility(View.VISIBLE);
                controller.onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    public void doReloadData() {
        try {
            // Reloads with the fixed arguments "1" and "7", resets the premium-channel views and
            // calls setupFilmModelAdapter with null; if any call throws, the remaining ones are
            // skipped and the exception is swallowed.
            controller.loadData("1", "7");
            controller.setupViewForPremiumChannel();
            controller.setupFilmModelAdapter(null);
        } catch (Exception e) {

        }


    }

    public void doPauseRadio() {
        if(webView!=null){
            // Calls the page's dopause JavaScript function; nothing happens while the web view
            // field is still null.
            webView.loadUrl("javascript:dopause()");
        }
    }

    public void sendDataFromMainMenu(FilmModel filmModel) {
        // Starts the player for the given film with the flag true, then passes the same film to
        // setupFilmModelAdapter.
        controller.initPlayer(filmModel, true);
        controller.setupFilmModelAdapter(filmModel);
    }

    /**
     * Returns the fragment whose initItem ran most recently, or null before any has. The static
     * reference is cleared in onDestroy if it still points to the destroyed fragment.
     */
    public static LiveFragment getInstance() {
        return instance;
    }

    @Override
    public void onPause() {
        // The controller pauses before the superclass does, the reverse of onResume, which calls
        // super first.
        controller.onPause();
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer fragment's reference when an older one is destroyed
        // after it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The controller adds its own entries to the same bundle after the superclass has written
        // its state.
        controller.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bundle is null on a first start and is passed on unchanged to the controller.
        controller.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controller.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the controller handles the result; the superclass method is not called.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    public ImageButton getBtnLive() {
        return btnLive;
    }

    public LinearLayout getWrapperDuration() {
        return wrapperDuration;
    }

    public ImageButton getBtnZoom() {
        return btnZoom;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public LinearLayout getWrapperRetry() {
        return wrapperRetry;
    }

    public DefaultTimeBar getDefaultTimeBar() {
        return defaultTimeBar;
    }

    public RecyclerView getListChannel() {
        return listChannel;
    }

    public RelativeLayout getWrapperExoPlayer() {
        return wrapperExoPlayer;
    }

    public RelativeLayout getLiveWebview() {
        return liveWebview;
    }

    public View getNonVideoLayout() {
        return nonVideoLayout;
    }

    public ViewGroup getVideoLayout() {
        return videoLayout;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public VideoEnabledWebView getWebView() {
        return webView;
    }

    public TextView getBtnLoginorBuyPackage() {
        return btnLoginorBuyPackage;
    }

    public ImageView getIvbuttonRetry() {
        return ivbuttonRetry;
    }

    public LinearLayout getWrapperPackage() {
        return wrapperPackage;
    }

    public TextView getTvTitlePackage() {
        return tvTitlePackage;
    }

    public LinearLayout getPlayerWrapperCenterControl() {
        return playerWrapperCenterControl;
    }

    public ImageButton getIbPlayPause() {
        return ibPlayPause;
    }

    public ImageButton getIbSubtitles() {
        return ibSubtitles;
    }

    @Override
    public int getLayoutID() {
        // Must contain every id looked up in initItem, including the exo_ ids used for the player
        // controls.
        return R.layout.fragment_live;
    }
    //endregion
}
//endregion
