/*
 * Full-screen landscape player screen that gathers the ExoPlayer view and its controls, a live web
 * view with its video and non-video layouts, and a separately inflated loading view, then gives
 * them all to a PlayerController. Resume, pause, back and destroy are forwarded to that
 * controller, so it sees each lifecycle step of the screen.
 */
package com.lorrero.genflix.ui.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.helper.player.VideoEnabledWebView;
import com.lorrero.genflix.ui.activity.controller.PlayerController;

public class PlayerActivity extends GenflixActivity {

   ProgressBar progressBar;
   LinearLayout wrapperRetry;
   PlayerView playerView;
   ImageButton ibLive, ibClose, ibZoom,ibPlayPause, ibSubtitles;
   LinearLayout wrapperDuration,wrapperPlayerCenterControl;
   DefaultTimeBar defaultTimeBar;
   RelativeLayout liveWebview;
   VideoEnabledWebView webView;
   View loadingView,nonVideoLayout;
   ViewGroup videoLayout;
   PlayerController controller;

   @Override
   public void initItem() {
      progressBar = findViewById(R.id.player_layout_progressbar);
      playerView = findViewById(R.id.player_layout_exo);
      wrapperRetry = findViewById(R.id.exo_player_wrapper_retry);
      ibLive = findViewById(R.id.player_image_live);
      wrapperDuration = findViewById(R.id.player_wrapper_duration);
      defaultTimeBar = findViewById(R.id.exo_progress);
      ibClose = findViewById(R.id.exo_player_close);
      ibZoom = findViewById(R.id.player_zoom);
      ibSubtitles = findViewById(R.id.player_ibSubtitle);
      liveWebview = findViewById(R.id.live_webview);
      webView = findViewById(R.id.webView);
      nonVideoLayout = findViewById(R.id.nonVideoLayout);
      videoLayout = findViewById(R.id.videoLayout);
      // Inflated with no parent, so it is not on screen until something adds it to a layout, and
      // the layout params of its root element are not applied.
      loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
      ibPlayPause = findViewById(R.id.exo_player_play_pause);
      wrapperPlayerCenterControl = findViewById(R.id.player_control_center_ffwd_and_rew);
      // The full-screen window flag and the landscape request are set before the controller
      // exists, so both are already in place when it is built.
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      controller = new PlayerController(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Framework resume runs first, then the controller, so the activity is fully resumed before
      // the controller reacts.
      controller.onResume();
   }

   @Override
   protected void onPause() {
      // The reverse order from onResume: the controller pauses while the activity is still in its
      // resumed state.
      controller.onPause();
      super.onPause();
   }

   @Override
   public void onBackPressed() {
      // Without a super call, the screen closes only if the controller finishes it.
      controller.onBackPressed();
   }

   @Override
   protected void onDestroy() {
      // The controller's onDestroy runs before the framework's, the same controller-first order as
      // onPause.
      controller.onDestroy();
      super.onDestroy();
   }

   @Override
   public int getLayoutID() {
      return R.layout.player_layout;
   }

   public ProgressBar getProgressBar() {
      return progressBar;
   }

   public LinearLayout getWrapperRetry() {
      return wrapperRetry;
   }

   public PlayerView getPlayerView() {
      return playerView;
   }

   public ImageButton getIbLive() {
      return ibLive;
   }

   public LinearLayout getWrapperDuration() {
      return wrapperDuration;
   }

   public DefaultTimeBar getDefaultTimeBar() {
      return defaultTimeBar;
   }

   public ImageButton getIbClose() {
      return ibClose;
   }

   public ImageButton getIbZoom() {
      return ibZoom;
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

   public ImageButton getIbPlayPause() {
      return ibPlayPause;
   }

   public ImageButton getIbSubtitles() {
      return ibSubtitles;
   }

   public LinearLayout getWrapperPlayerCenterControl() {
      return wrapperPlayerCenterControl;
   }
}
