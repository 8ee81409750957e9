/*
 * Listens to an ExoPlayer instance to keep the player's controls in step with playback and to
 * report viewing events. State changes drive the loading spinner, the retry panel and the
 * play/pause icon, send FINISH, PAUSE and PLAY events through MemberRequest, and for non-live
 * content update the local last-watch record through DBHelper. The fields isPause, firstTime and
 * hasError carry state between the player callbacks and the click handlers set up in the
 * constructor. Errors trigger an automatic retry for non-live content and, if playback has not
 * reached READY after a delay, show the retry panel.
 */
package com.lorrero.genflix.helper.player;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.lorrero.genflix.R;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.database.DBHelper;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.FilmModel;

import java.util.HashMap;
import java.util.Map;

public class PlayerEvent implements Player.EventListener, AnalyticsListener {

    private ProgressBar progressBar;
    private Context context;
    private DBHelper dbHelper;
    private FilmModel filmModel = null;
    private LinearLayout wrapperRetry;
    private PlayerManager playerManager;
    private ImageButton ibPlayPause;
    /**
     * Stays true until the first READY with playWhenReady, so a paused READY before playback has
     * started sends no PAUSE event.
     */
    private boolean firstTime = true;
    /**
     * Changed only in onPlayerStateChanged, not by the button itself, so the button's next action
     * follows what the player last reported.
     */
    private boolean isPause = true;
    /**
     * Set by onPlayerError and cleared on READY; the delayed task in onPlayerError reads it to
     * decide whether to show the retry panel.
     */
    private boolean hasError = false;


    public PlayerEvent(Context context, ProgressBar progressBar,LinearLayout wrapperRetry, FilmModel filmModel, PlayerManager playerManager, ImageButton ibPlayPause) {
        this.context = context;
        this.progressBar = progressBar;
        this.filmModel = filmModel;
        this.wrapperRetry= wrapperRetry;
        this.playerManager = playerManager;
        this.ibPlayPause = ibPlayPause;
        dbHelper = new DBHelper(context);
        // The icon changes at once, while isPause waits for the player's next READY report before
        // it flips.
        ibPlayPause.setOnClickListener(view -> {
            if (isPause){
                playerManager.onResume();
                ibPlayPause.setImageResource(R.drawable.exo_icon_pause);
            }else{
                playerManager.onPause();
                ibPlayPause.setImageResource(R.drawable.exo_icon_play);
            }
        });
        // Hides the panel as soon as a retry is requested; only a later error's delayed task shows
        // it again.
        wrapperRetry.setOnClickListener(view -> {
            playerManager.onRetry();
            wrapperRetry.setVisibility(View.GONE);
        });
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_ENDED:
                // Only non-live content reports FINISH and drops its stored last-watch entry for
                // the content and series pair; each database call is wrapped in open and close.
                if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live)) {
                    new MemberRequest(context).onEventSend(filmModel.getContentId(), filmModel.getSeriesId(),Constant.FINISH);
                    dbHelper.open();
                    dbHelper.deleteLastWatch(filmModel.getContentId(), filmModel.getSeriesId());
                    dbHelper.close();
                    ibPlayPause.setImageResource(R.drawable.exo_icon_play);
                    isPause = true;
                }
                break;
            case Player.STATE_READY:
                hasError = false;
                progressBar.setVisibility(View.GONE);
                wrapperRetry.setVisibility(View.GONE);
                // A READY report with playWhenReady false counts as a pause only after playback
                // has started once, as tracked by firstTime.
                if (playWhenReady == false && firstTime==false) {
                    new MemberRequest(context).onEventSend(filmModel.getContentId(), filmModel.getSeriesId(), Constant.PAUSE);
                    ibPlayPause.setImageResource(R.drawable.exo_icon_play);
                    isPause = true;
                }

                // Runs on every READY report while playing, including after buffering, so PLAY can
                // be sent more than once for one title.
                if (playWhenReady && playbackState == Player.STATE_READY) {
                    sendToServer();
                    ibPlayPause.setImageResource(R.drawable.exo_icon_pause);
                    isPause = false;
                    firstTime = false;
                }
                break;
            case Player.STATE_BUFFERING:
                // The spinner stays until a READY report or the delayed error task hides it.
                progressBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The AppsFlyer event goes out at once, and the PLAY event is posted 2000 ms later on a
     * Handler for the calling thread's looper.
     */
    private void sendToServer() {
        onSendDataToAppsFlyer();
        new android.os.Handler().postDelayed(
                () -> new MemberRequest(context).onEventSend(filmModel.getContentId(), filmModel.getSeriesId(), Constant.PLAY),2000);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Read by the delayed task below; only a READY report in onPlayerStateChanged clears it.
        hasError = true;
        // Non-live content is retried at once; live content gets no automatic retry and relies on
        // the retry panel.
        if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live)) {
            playerManager.onRetry();
        }
        //set time delay 11 detik
        new android.os.Handler().postDelayed(
                () -> {
                    // Shown after the delay unless the player has reached READY again, for live content too.
                    if (hasError) {
                        progressBar.setVisibility(View.GONE);
                        wrapperRetry.setVisibility(View.VISIBLE);
                    }
                },11000);
    }

    @Override
    public void onSeekProcessed(EventTime eventTime) {
        if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live)) {
            dbHelper.open();
            dbHelper.updateCountinueWatch(filmModel.getContentId(), filmModel.getSeriesId(), eventTime.eventPlaybackPositionMs + "");
            dbHelper.close();
        }
    }

    /**
     * Builds the media_play event from the film's fields plus device, app and OS values; member_id
     * is added only for a logged-in member.
     */
    private void onSendDataToAppsFlyer() {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("af_content_type", filmModel.getVideo_type());
        eventParams.put("af_content_id", filmModel.getContentId());
        eventParams.put("af_series_id", filmModel.getSeriesId());
        eventParams.put("af_content", filmModel.getTitle());
        if (SharePref.getmInstance(context).isLoggedIn()) {
            eventParams.put("member_id", SharePref.getmInstance(context).getMemberId());
        }
        eventParams.put(Constant.device_id, Helper.getDeviceId(context));
        eventParams.put(Constant.app_id, Constant.packageName);
        eventParams.put(Constant.os_name, Constant.android);
        eventParams.put(Constant.app_version, Constant.versionApp);
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "media_play", eventParams);
    }


    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {

    }
}
