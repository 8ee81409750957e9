/*
 * Series detail screen that binds the same activity_detail_film layout and view ids as the film
 * screen but hands them to DetailSeriesController. initItem looks up the list, player, overlays
 * and buttons, pauses any live radio, then builds the controller; activity results, permission
 * results, configuration changes, resume, pause, destroy and back presses are forwarded to it.
 */
package com.lorrero.genflix.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.DetailSeriesController;
import com.lorrero.genflix.ui.fragment.LiveFragment;

public class DetailSeriesActivity extends GenflixActivity {
    /**
     * Assigned in initItem; each forwarding callback needs it set.
     */
    DetailSeriesController controller;

    RecyclerView list;

    LinearLayout wrapperActionBar;

    ImageButton back;
    ImageButton ibZoom;
    ImageButton ibPlayPause;
    ImageButton ibSubtitles;

    TextView tvTitle;

    PlayerView playerView;

    ProgressBar progressBar;

    ImageView ivImage;

    LinearLayout wrapperRetry;
    RelativeLayout wrapperPremium;

    /**
     * Returns null until initItem has bound the subtitle button.
     */
    public ImageButton getIbSubtitles() {
        return ibSubtitles;
    }

    @Override
    public void initItem() {
        // The detail_film ids are shared with the film screen, since both use one layout.
        list = (RecyclerView) findViewById(R.id.detail_film_list);
        wrapperActionBar = (LinearLayout) findViewById(R.id.detail_film_wrapperActionbar);
        back = (ImageButton) findViewById(R.id.detail_film_back);
        tvTitle = (TextView) findViewById(R.id.detail_film_title);
        playerView = (PlayerView) findViewById(R.id.detail_player);
        progressBar = (ProgressBar) findViewById(R.id.detail_film_progressBar);
        ivImage = (ImageView) findViewById(R.id.detail_film_image);
        wrapperPremium = (RelativeLayout) findViewById(R.id.detail_content_ivpremium);
        wrapperRetry = (LinearLayout) findViewById(R.id.exo_player_wrapper_retry);
        ibZoom = (ImageButton) findViewById(R.id.player_zoom);
        ibPlayPause = (ImageButton) findViewById(R.id.exo_player_play_pause);
        ibSubtitles = (ImageButton) findViewById(R.id.player_ibSubtitle);
        // Pauses the live radio only when a LiveFragment instance exists; getInstance returns null
        // otherwise.
        if(LiveFragment.getInstance() != null)
            LiveFragment.getInstance().doPauseRadio();

        // Built after all lookups so its getters return bound views.
        controller = new DetailSeriesController(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The base class is skipped; the controller alone handles the result.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class handles the permission result first, then the controller.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller sees the new configuration before the base class does.
        controller.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        // Resume calls super first and pause calls the controller first, so the controller starts
        // after the activity is active and stops before it pauses.
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        controller.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // No super call: back leaves the screen only if the controller does it.
        controller.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before the base class destroys the activity.
        controller.onDestroy();
        super.onDestroy();
    }

    public ImageButton getIbZoom() {
        return ibZoom;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public RelativeLayout getWrapperPremium() {
        return wrapperPremium;
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public RecyclerView getList() {
        return list;
    }

    public LinearLayout getWrapperActionBar() {
        return wrapperActionBar;
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public LinearLayout getWrapperRetry() {
        return wrapperRetry;
    }

    public ImageButton getBack() {
        return back;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageButton getIbPlayPause() {
        return ibPlayPause;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_detail_film;
    }


}
