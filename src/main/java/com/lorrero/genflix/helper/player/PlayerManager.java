/*
 * Plays one film in ExoPlayer, with optional Widevine protection, optional IMA ads, a saved resume
 * position and a subtitle picker. A caller constructs the manager with a context and film, then
 * calls init with the views. init sets up the DRM SDK and session manager, builds the player,
 * prepares the chosen source and wires the subtitle button. The host then forwards onPause,
 * onResume, onRetry and release. For non-live films, pause and release write the current position
 * into the continue-watch table, and the next init seeks to that position.
 */
package com.lorrero.genflix.helper.player;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.SubtitlesAdapter;
import com.lorrero.genflix.database.DBHelper;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.AdsModel;
import com.lorrero.genflix.model.FilmModel;
import com.pallycon.widevinelibrary.PallyconDrmException;
import com.pallycon.widevinelibrary.PallyconEventListener;
import com.pallycon.widevinelibrary.PallyconWVMSDK;
import com.pallycon.widevinelibrary.PallyconWVMSDKFactory;
import com.pallycon.widevinelibrary.UnAuthorizedDeviceException;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one SimpleExoPlayer for a FilmModel. It picks a downloaded file, a live URL, Widevine
 * DASH or plain HLS, wraps the source with ads when any are listed, and keeps the continue-watch
 * row in DBHelper up to date. AdsMediaSource builds ad media with ExoPlayer's default factory.
 */
public class PlayerManager implements VideoRendererEventListener {

    /**
     * Set to null by release; the null checks in the lifecycle methods guard against use after
     * that.
     */
    private SimpleExoPlayer player;
    Context context;
    FilmModel filmModel;
    PlayerView playerView;
    ProgressBar progressBar;
    LinearLayout wrapperRetry;
    DataSource.Factory dataSourceFactory;
    DBHelper dbHelper;
    DefaultBandwidthMeter defaultBandwidthMeter;
    /**
     * Start position in milliseconds. It comes from the continue-watch row in createPlayList or
     * from the player in onPause, and it is 0 when neither has set it.
     */
    long contentPosition;
    /**
     * Gets one entry per item of the "ads" array. A non-empty list implies adsLoader was created,
     * which release relies on.
     */
    ArrayList<AdsModel> adsModels = new ArrayList<>();
    ImaAdsLoader adsLoader;
    /**
     * Parsed from filmModel.getPlayer() in init. If that string is not JSON, such as a plain live
     * URL, parsing throws and this stays null; the live branch of createPlayList never reads it.
     */
    JSONObject objectPlayer;
    ImageButton ibPlayPause;
    ImageButton ibSubtitles;

    /**
     * Only DASH sources get this manager in buildMediaSource; HLS and progressive sources play
     * without it.
     */
    DrmSessionManager drmSessionManager;

    public PlayerManager(Context context, FilmModel filmModel) {
        this.context = context;
        this.filmModel = filmModel;
        this.dbHelper = new DBHelper(context);
        this.defaultBandwidthMeter = new DefaultBandwidthMeter();
        // The user agent nests one getUserAgent result inside another. The bandwidth meter is
        // passed in so that loads through this factory feed its estimate.
        this.dataSourceFactory =
                new DefaultDataSourceFactory(
                        context, Util.getUserAgent(context, Util.getUserAgent(context, context.getString(R.string.app_name))), defaultBandwidthMeter);


    }

    /**
     * Only errors reach the user, as a long toast with the exception message; the key load, remove
     * and restore callbacks do nothing.
     */
    private PallyconEventListener pallyconEventListener = new PallyconEventListener() {
        @Override
        public void onDrmSessionManagerError(Exception e) {

            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDrmKeysLoaded(Map<String, String> map) {

        }

        @Override
        public void onDrmKeysRemoved() {

        }

        @Override
        public void onDrmKeysRestored() {

        }
    };

    /**
     * The lifecycle methods below use the player and views stored here, so they expect init to
     * have run first.
     */
    public void init(PlayerView playerView, ProgressBar progressBar, LinearLayout wrapperRetry, ImageButton ibPlayPause, ImageButton ibSubtitles) {
        this.playerView = playerView;
        this.progressBar = progressBar;
        this.wrapperRetry = wrapperRetry;
        this.ibPlayPause = ibPlayPause;
        this.ibSubtitles = ibSubtitles;


        /* Initialize WVMSDK */

        PallyconWVMSDK mWVMSDK = null;
        try {
            // If the SDK throws here, the stack trace is printed and mWVMSDK keeps whatever value
            // it had when the exception occurred.
            mWVMSDK = PallyconWVMSDKFactory.getInstance(context);

            mWVMSDK.init(context, null, "YOUR_SITE_ID", "YOUR_SITE_KEY");

            /* Set PallyconEventListener */
            mWVMSDK.setPallyconEventListener(pallyconEventListener);
        } catch (PallyconDrmException e) {
            e.printStackTrace();
        } catch (UnAuthorizedDeviceException e) {
            e.printStackTrace();
        }

        /* Create DRM SessionManager */
        DefaultRenderersFactory renderersFactory = null;

        Uri contentUri = null;
        String customData = "", userId = "", cid = "";

        JSONObject data;
        try {
            // Expected keys are "dash" for the stream URL, an optional "drm" holding base64 JSON
            // with "cid" and "widevine", an optional "hls" URL and an optional "ads" array.
            objectPlayer = new JSONObject(filmModel.getPlayer());
            contentUri = Uri.parse(objectPlayer.getString("dash"));

            if(objectPlayer.has("drm")) {
                data = new JSONObject(Helper.base64Decode(objectPlayer.getString("drm")));
                userId = SharePref.getmInstance(context).getMemberId();
                cid = data.getString("cid");
                customData = data.getString("widevine");


                // setSecure keeps protected frames out of screenshots and non-secure displays. The
                // cast assumes the PlayerView renders to a SurfaceView.
                SurfaceView surfaceView = (SurfaceView) playerView.getVideoSurfaceView();
                surfaceView.setSecure(true);
            }
        } catch (JSONException e) {
            // A missing key stops parsing at that point. Values read before it are kept, the rest
            // stay empty, and contentUri may stay null.
            e.printStackTrace();
        }


        try {
            // The session manager is created even without a "drm" entry, in which case the user
            // id, cid and token stay empty.
            drmSessionManager = mWVMSDK.createDrmSessionManagerByToken(UUID.fromString(C.WIDEVINE_UUID.toString()), "http://license.pallycon.com/ri/licenseManager.do", contentUri, userId, cid, customData, false);
            renderersFactory = new DefaultRenderersFactory(context);

        } catch (PallyconDrmException e) {
            e.printStackTrace();
        }

        AdaptiveTrackSelection.Factory trackSelectionFactory1 = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory1);
        // Text tracks tagged with the language code "id" are preferred when choosing subtitles.
        trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage("id"));
        DefaultLoadControl loadControl = new DefaultLoadControl();


        // The player must exist before createPlayList, which attaches it to the view and to the
        // ads loader.
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        createPlayList();

        // Runs after the player exists because the subtitle button pauses and resumes it.
        onSubControlClicked();
    }

    public void release() {

        // Saving happens before release because onUpdateContinueWatch reads position and duration
        // from the player.
        if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live))
            onUpdateContinueWatch();

        if (player != null) {
            player.release();
            player = null;

        }

        // adsLoader exists only when at least one ad was listed, which is what this size check
        // tests.
        if (adsModels.size() > 0)
            adsLoader.release();
    }

    public void onPause() {
        if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live)) {
            // Stored so that a later seek in this instance uses the paused position.
            contentPosition = player.getContentPosition();
            onUpdateContinueWatch();
        }

        if (player != null)
            player.setPlayWhenReady(false);
    }

    public void onResume() {
        if (player != null)
            player.setPlayWhenReady(true);
    }

    public void onRetry() {
        if (player != null)
            player.retry();
    }

    /**
     * Media of a URI by the same type rules as the content.
     */
    public MediaSource createMediaSource(Uri uri) {

        return buildMediaSource(uri);
    }

    /**
     * These are exactly the three cases buildMediaSource handles; any other inferred type, such as
     * smooth streaming, makes it throw.
     */
    public int[] getSupportedTypes() {
        return new int[]{C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
    }

    private MediaSource buildMediaSource(Uri uri) {
        // The type is inferred from the URI extension, for example ".mpd" gives DASH, ".m3u8"
        // gives HLS and ".mp4" falls to TYPE_OTHER.
        int type = Util.inferContentType(uri);
        switch (type) {

            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(uri));
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private void createPlayList() {
        MediaSource mediaSource = null;

        // An empty video type means a downloaded file. Its path is external storage, plus
        // Constant.chace_location, plus "x/", plus the MD5 of the title, plus ".mp4", so it plays
        // as progressive media.
        if (filmModel.getVideo_type().equalsIgnoreCase(""))
            mediaSource = buildMediaSource(Uri.parse(new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    Constant.chace_location + "x/" + Helper.md5Encode(filmModel.getTitle()) + ".mp4").getAbsolutePath()));

        else if (filmModel.getVideo_type().equalsIgnoreCase(Constant.live))
            mediaSource = buildMediaSource(Uri.parse(filmModel.getPlayer()));
        else {

            try {
                if (objectPlayer.has("ads")) {
                    JSONArray arrayAds = objectPlayer.getJSONArray("ads");
                    if (arrayAds.length() > 0) {
                        for (int i = 0; i < arrayAds.length(); i++) {
                            JSONObject ad = arrayAds.getJSONObject(i);
                            adsModels.add(new AdsModel(ad.getString("offset"), ad.getString("url")));
                            adsLoader = new ImaAdsLoader(context, Uri.parse(ad.getString("url")));

                        }
                    }

                    // an empty ads array creates no loader
                    if (adsLoader != null)
                        adsLoader.setPlayer(player);

                }

                // A downloaded copy wins over streaming, then DASH when "drm" is present, then HLS
                // when it is absent. For example, "dash" and "hls" without "drm" play HLS, while
                // "dash" alone without "drm" leaves mediaSource null.
                if (Helper.cekOfflineFile(Helper.md5Encode(filmModel.getTitle())).exists())
                    mediaSource = buildMediaSource(Uri.parse(new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                            + Constant.chace_location + "x/" + Helper.md5Encode(filmModel.getTitle()) + ".mp4").getAbsolutePath()));

                else if (objectPlayer.has("dash") && objectPlayer.has("drm"))
                    mediaSource = buildMediaSource(Uri.parse(objectPlayer.getString("dash")));
                else if (objectPlayer.has("hls") && !objectPlayer.has("drm"))
                    mediaSource = buildMediaSource(Uri.parse(objectPlayer.getString("hls")));


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The view is attached first because AdsMediaSource below takes playerView as its ad view
        // provider.
        playerView.setPlayer(player);

        // The content source is wrapped so that the loader can insert ads. The film's content id
        // serves as the ads id.
        if (adsModels.size() > 0)
            mediaSource = new AdsMediaSource(mediaSource, new DataSpec(Uri.parse(adsModels.get(adsModels.size() - 1).getUrl())), filmModel.getContentId(), new DefaultMediaSourceFactory(dataSourceFactory), adsLoader, playerView);

        // When a continue-watch row exists, its stored position becomes the seek target. Otherwise
        // a row is inserted with position "0" and the duration the player reports at this point,
        // before preparation.
        if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live) && !filmModel.getPlayer().equalsIgnoreCase(""))

            if (dbHelper.cekExist(filmModel.getContentId(), filmModel.getSeriesId()) > 0)
                contentPosition = dbHelper.getVideo(filmModel.getContentId(), filmModel.getSeriesId());
            else {
                if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live)) {
                    dbHelper.open();
                    dbHelper.insertCountinueWatch(filmModel.getContentId(), filmModel.getSeriesId(), filmModel.getTitle(),
                            filmModel.getPoster(), filmModel.getPlayer(), "0", player.getDuration() + "");
                    dbHelper.close();
                }
            }

        // The seek comes after prepare so that it applies to the prepared source.
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        // Live streams skip the seek and start at the player's default position.
        if (!filmModel.getVideo_type().equalsIgnoreCase(Constant.live))
            player.seekTo(contentPosition);

        // The PlayerEvent listener is attached only when some source was built; it receives this
        // manager and the play/pause button.
        if (mediaSource != null)
            player.addListener(new PlayerEvent(context, progressBar, wrapperRetry, filmModel, this, ibPlayPause));

    }

    /**
     * Position and duration are stored as millisecond strings, for example 90000 becomes "90000".
     */
    private void onUpdateContinueWatch() {
        dbHelper.open();
        dbHelper.updateCountinueWatch(filmModel.getContentId(), filmModel.getSeriesId(), player.getCurrentPosition() + "", player.getDuration() + "");
        dbHelper.close();
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        // A 1280 by 720 frame logs "RES:(WxH):1280X720" followed by "720p".
        Log.e("RESOLUTION", "RES:(WxH):" + videoSize.width + "X" + videoSize.height + "\n           " + videoSize.height + "p");
    }

    /**
     * The dialog lists three fixed labels, "Subtitles 0" to "Subtitles 2", and is built once and
     * reused on every tap.
     */
    private void onSubControlClicked() {
        ArrayList<String> listSubtitles = new ArrayList<>();

        for (int i = 0; i < 3; i++)
            listSubtitles.add("Subtitles " + i);

        SubtitlesAdapter subtitlesAdapter = new SubtitlesAdapter(context, listSubtitles);

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View dialogView = layoutInflater.inflate(R.layout.dialog_subtitle, null);
        alertDialog.setView(dialogView);

        RecyclerView listSub = dialogView.findViewById(R.id.dialog_subtitle_content);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        listSub.setLayoutManager(layoutManager);
        listSub.setAdapter(subtitlesAdapter);
        alertDialog.setCancelable(true);

        // Pausing first also saves the position for non-live films before the dialog covers the
        // video.
        ibSubtitles.setOnClickListener(v -> {
            onPause();
            alertDialog.show();
        });

        // A choice only logs the label, closes the dialog and resumes playback; no track selection
        // changes here.
        subtitlesAdapter.onSubtitleSelected(subtitle -> {
            Log.e("Subtitles", subtitle + "");
            alertDialog.dismiss();
            onResume();
        });

    }
}
