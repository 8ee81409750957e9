/*
 * Film detail screen with an ExoPlayer PlayerView, list, title, artwork, premium and retry
 * overlays, and player buttons. initItem binds these from activity_detail_film, pauses any live
 * radio, and builds DetailFilmController; the activity then forwards activity results, permission
 * results, configuration changes, resume, pause, destroy and back presses to it.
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
import com.lorrero.genflix.ui.activity.controller.DetailFilmController;
import com.lorrero.genflix.ui.fragment.LiveFragment;

public class DetailFilmActivity extends GenflixActivity {
    /**
     * Set in initItem; every forwarding callback below dereferences it.
     */
    DetailFilmController controller;

    RecyclerView list;

    LinearLayout wrapperActionBar;

    ImageButton back;
    ImageButton ibZoom;
    ImageButton ibPlayPause;
    ImageButton ibSubtitles;

    TextView tvTitle;

    ImageView ivImage;

    /**
     * ExoPlayer UI view; the controller gets it through getPlayerView.
     */
    PlayerView playerView;

    ProgressBar progressBar;

    LinearLayout wrapperRetry;

    RelativeLayout wrapperPremium;

    @Override
    public void initItem() {
        ibSubtitles = (ImageButton) findViewById(R.id.player_ibSubtitle);
        list = (RecyclerView) findViewById(R.id.detail_film_list);
        wrapperActionBar = (LinearLayout) findViewById(R.id.detail_film_wrapperActionbar);
        back = (ImageButton) findViewById(R.id.detail_film_back);
        tvTitle = (TextView) findViewById(R.id.detail_film_title);
        wrapperPremium = (RelativeLayout) findViewById(R.id.detail_content_ivpremium);
        wrapperRetry = (LinearLayout) findViewById(R.id.exo_player_wrapper_retry);
        ivImage = (ImageView) findViewById(R.id.detail_film_image);
        playerView = (PlayerView) findViewById(R.id.detail_player);
        progressBar = (ProgressBar) findViewById(R.id.detail_film_progressBar);
        ibZoom = (ImageButton) findViewById(R.id.player_zoom);
        ibPlayPause = (ImageButton) findViewById(R.id.exo_player_play_pause);
        // getInstance may be null when no LiveFragment exists, so the radio is paused only if one
        // does, before the controller is built.
        if(LiveFragment.getInstance() != null)
            LiveFragment.getInstance().doPauseRadio();
        // Created after every lookup so the getters already return views.
        controller = new DetailFilmController(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // super.onActivityResult is not called, so only the controller handles the result.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The controller reacts before the base class applies the new configuration.
        controller.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resume runs the base class first, while pause and destroy call the controller first, so the
     * controller runs after the activity resumes and before it pauses or is destroyed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Without super, the activity finishes on back only if the controller makes it.
        controller.onBackPressed();
    }

    /**
     * These getters give the controller the views bound in initItem; they return null before it
     * runs.
     */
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

    public LinearLayout getWrapperRetry() {
        return wrapperRetry;
    }

    public LinearLayout getWrapperActionBar() {
        return wrapperActionBar;
    }

    public ImageView getIvImage() {
        return ivImage;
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

    public ImageButton getIbSubtitles() {
        return ibSubtitles;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_detail_film;
    }


}
