/*
 * Drives the film detail screen for a DetailFilmActivity: it lays out the player area, lists
 * recommendations under a header, and reacts to the header buttons (watch, download, share) and to
 * recommendation taps. The film comes from the launching intent and is held in filmModel, which
 * later fetches or a download click may replace. Later steps read that field again. When the film
 * has no player source, taps on the poster area go through premium, login and package-list checks
 * until a detail fetch returns a source and the player is built. Downloads need the storage
 * permission and a premium account; DownloadManager does the transfer, a receiver records the
 * finished video in SQLite, and the hosting activity must forward its lifecycle, configuration,
 * back, result and permission callbacks here.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.DetailFilmAdapter;
import com.lorrero.genflix.adapter.ShareAdapter;
import com.lorrero.genflix.adapter.listener.HeaderContentCallBack;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.ContentCallBack;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.connection.listener.DownloadCallBack;
import com.lorrero.genflix.connection.listener.RequestInfoCallBack;
import com.lorrero.genflix.database.DBHelper;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.GridAutofitLayoutManager;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.ShareHandler;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.helper.player.PlayerManager;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.model.ShareModel;
import com.lorrero.genflix.service.DownloadService;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.PackageListActivity;
import com.lorrero.genflix.ui.activity.PlayerActivity;
import com.lorrero.genflix.ui.fragment.LiveFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailFilmController {

    /**
     * Host screen that supplies every view this controller touches and receives all its dialogs,
     * toasts and started activities.
     */
    DetailFilmActivity activity;
    /**
     * Current film. Every request, share link, download path and database row reads this field, so
     * replacing it changes what later steps act on.
     */
    FilmModel filmModel;

    /**
     * Recommendation list, handed to the adapter by reference, so filling it and notifying the
     * adapter updates the grid.
     */
    ArrayList<FilmModel> data = new ArrayList<>();
    DetailFilmAdapter adapter;

    // Share
    BottomSheetDialog bottomDialog;
    /**
     * Entries of the share sheet. It is a field reused each time the sheet opens, so setShareData
     * clears it before filling.
     */
    ArrayList<ShareModel> shareData = new ArrayList<>();
    ShareAdapter shareAdapter;
    RecyclerView listShare;

    // Player
    PlayerManager player;
    /**
     * True while the player is meant to be landscape. setZoom and onConfigurationChanged set it,
     * and onBackPressed reads it to choose between leaving full screen and finishing.
     */
    private boolean isFullScreen = false;

    /**
     * Request code for the storage permission prompt. Only the match between hasStoragePermission
     * and onRequestPermissionsResult matters.
     */
    private int WRITE_STORAGE  = 67;

    // SQLLite
    DBHelper dbHelper;

    /**
     * Package list fetched from the server and passed whole to PackageListActivity. It is cleared
     * before each refill.
     */
    ArrayList<PackageListModel> packageListModels = new ArrayList<>();

    /**
     * Work is done in a fixed order: size the player, read the film, build the adapter before the
     * header and body handlers are registered on it, then load recommendations and choose between
     * poster mode and player mode.
     */
    public DetailFilmController(DetailFilmActivity activity){
        this.activity = activity;

        activity.hideActionBar();

        // In portrait the player is full width and as tall as Helper.getHeightImage reports.
        // onConfigurationChanged restores the same size when the device returns to portrait.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) activity.getPlayerView().getLayoutParams();
        rl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl.height = Helper.getHeightImage(activity);
        activity.getPlayerView().setLayoutParams(rl);

        // The intent must carry extras with a FilmModel under Constant.KEY_FILM. A missing bundle
        // or film makes the next calls fail, because each of them dereferences filmModel.
        filmModel = activity.getIntent().getExtras().getParcelable(Constant.KEY_FILM);

        setAdapter();
        onActionHeader();
        onActionBody();
        onRequestRecommendation();
        cekPlayer();
        // An empty player string means no playable source yet. In that case cekPlayer has shown
        // the poster, and the player is only built later by requestDetailFilm.
        if(!filmModel.getPlayer().equalsIgnoreCase("")){
            onsetUpPlayer();
        }
    }

    /**
     * Resizes the player area when the orientation changes. It only acts when the film has a
     * player source, because in poster mode there is nothing to enlarge.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if(!filmModel.getPlayer().equalsIgnoreCase("")){
            // Landscape fills the whole screen, hides the status bar through FLAG_FULLSCREEN and
            // switches the zoom icon to the shrink drawable.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isFullScreen = true;
                activity.getIbZoom().setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mini));
                RelativeLayout.LayoutParams match = (RelativeLayout.LayoutParams) activity.getPlayerView().getLayoutParams();
                match.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                match.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                activity.getPlayerView().setLayoutParams(match);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait reverses the landscape branch: zoom icon back to expand, image-height
                // player, and the full screen flag cleared.
                isFullScreen = false;

                activity.getIbZoom().setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_max));
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) activity.getPlayerView().getLayoutParams();
                rl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rl.height = Helper.getHeightImage(activity);
                activity.getPlayerView().setLayoutParams(rl);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Forwarded from the activity. The player only exists once onsetUpPlayer has run, hence the
     * null check here and in onPause and onDestroy.
     */
    public void onResume(){
        if (player!=null){
            player.onResume();
        }

    }

    public void onPause(){
        if (player!=null){
            player.onPause();
        }
    }

    /**
     * Leaving full screen takes precedence over leaving the screen: the first back press in
     * landscape only requests portrait, and a second press finishes the activity.
     */
    public void onBackPressed(){
        if(isFullScreen){
            isFullScreen = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            activity.finish();
        }
    }

    /**
     * Undoes what onsetUpPlayer and executeDownload set up: the keep-screen-on flag, the player,
     * and both download receivers.
     */
    public void onDestroy(){
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player!=null){
            player.release();
        }
        Helper.unregisterReceivers(activity, broadcastReceiver, broadcastReceiverImage);
    }

    /**
     * Poster mode only. With no player source it shows the premium wrapper and the poster, and
     * makes both the player area and the wrapper start the access flow. When a source exists the
     * method does nothing.
     */
    private void cekPlayer(){
        String url = "";
        if(filmModel.getPlayer().equalsIgnoreCase("")){
            activity.getWrapperPremium().setVisibility(View.VISIBLE);
            activity.getIvImage().setVisibility(View.VISIBLE);

            // The poster field holds JSON, and the "m" entry is used here. On a parse error url
            // stays empty, and Glide then shows the placeholder drawable.
            try {
                JSONObject jsonObject = new JSONObject(filmModel.getPoster());
                url = jsonObject.getString("m");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_default_image);
            options.fitCenter();
            Glide.with(activity).load(url).apply(options).into(activity.getIvImage());

            // Both listeners only act on films whose play_restrict is "premium"; a tap on any
            // other film does nothing. With premium days left the detail is fetched. Without them,
            // a logged-in user gets the package list and a guest gets the login screen. Each
            // screen opened for a result reports back through onActivityResult.
            activity.getPlayerView().setOnClickListener(view -> {
                if(filmModel.getPlay_restrict().equalsIgnoreCase("premium")){
                    if(SharePref.getmInstance(activity).getPremiumDays() > 0){
                        if(filmModel.getPlayer().equalsIgnoreCase("")){
                            requestDetailFilm();
                        }
                    }else{
                        if(SharePref.getmInstance(activity).isLoggedIn()){
                            onRequestDataPackage();
                        }else{
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                        }
                    }
                }
            });

            activity.getWrapperPremium().setOnClickListener(view -> {
                if(filmModel.getPlay_restrict().equalsIgnoreCase("premium")){
                    if(SharePref.getmInstance(activity).getPremiumDays() > 0){
                        if(filmModel.getPlayer().equalsIgnoreCase("")){
                            requestDetailFilm();
                        }
                    }else{
                        if(SharePref.getmInstance(activity).isLoggedIn()){
                            onRequestDataPackage();
                        }else{
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                        }
                    }
                }
            });
        }
    }

    /**
     * The grid has three columns. Positions 0 and 1 span all three, and every later position takes
     * one column. For example, items 2, 3 and 4 share one row, then items 5, 6 and 7 share the
     * next.
     */
    private void setAdapter(){
        adapter = new DetailFilmAdapter(activity, filmModel,  data);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int item;
                switch (position) {
                    case 0:
                        item = 3;
                        break;
                    case 1:
                        item = 3;
                        break;
                    default:
                        item = 1;
                        break;
                }


                return item;
            }
        });
        activity.getList().setItemAnimator(new DefaultItemAnimator());
        activity.getList().setLayoutManager(gridLayoutManager);
        activity.getList().setAdapter(adapter);
    }

    /**
     * Login and PackageListActivity both use START_ACTIVITY_FOR_RESULT_LOGIN, so a successful
     * return from either screen arrives here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.START_ACTIVITY_FOR_RESULT_LOGIN){
            if (resultCode == Activity.RESULT_OK){
                // A user still without premium days is sent to the package list. A user with
                // premium days has the premium wrapper hidden and the live list reloaded, if that
                // fragment exists.
                if(SharePref.getmInstance(activity).getPremiumDays() < 1){
                    onRequestDataPackage();
                }else {
                    if(SharePref.getmInstance(activity).getPremiumDays() > 0){
                        activity.getWrapperPremium().setVisibility(View.GONE);
                        if(LiveFragment.getInstance() != null){
                            LiveFragment.getInstance().doReloadData();
                        }
                    }
                }
                // Runs after either branch for any RESULT_OK, so the detail is fetched again and
                // the player is built if the response now carries a source.
                requestDetailFilm();
            }
        }
    }

    /**
     * Wires the header buttons. The watch-list callback is left empty, so that button has no
     * effect from this controller.
     */
    private void onActionHeader(){
        adapter.onHeaderClicked(new HeaderContentCallBack() {
            @Override
            public void onWatchNowClicked(FilmModel data) {
                // A film that already has a source opens in PlayerActivity. One without a source
                // goes through the same premium, package and login steps as the poster taps.
                if(!data.getPlayer().equalsIgnoreCase("")){
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra(Constant.KEY_FILM, data);
                    activity.startActivity(intent);
                }else{
                    if(data.getPlay_restrict().equalsIgnoreCase("premium")){
                        if(SharePref.getmInstance(activity).getPremiumDays() > 0){
                            if(data.getPlayer().equalsIgnoreCase("")){
                                requestDetailFilm();
                            }
                        }else{
                            if(SharePref.getmInstance(activity).isLoggedIn()){
                                onRequestDataPackage();
                            }else{
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                            }
                        }
                    }
                }
            }

            @Override
            public void onWatchListClicked(FilmModel data) {

            }

            @Override
            public void onDownloadClicked(FilmModel watchNow) {
                // The clicked film replaces filmModel first, because the permission result and
                // cekUserRestriction act on the field, not on this argument.
                filmModel = watchNow;
                // When the permission is missing, the prompt is shown and cekUserRestriction runs
                // later from onRequestPermissionsResult, only if it is granted.
                if(hasStoragePermission(WRITE_STORAGE)){
                    cekUserRestriction();
                }
            }

            @Override
            public void onShareClicked(FilmModel data) {
                setUpBottomDialog();
            }
        });
    }

    /**
     * Builds a new bottom sheet on every share tap. The adapter must exist before setShareData
     * notifies it, and the click handler must be attached before the sheet is shown.
     */
    private void setUpBottomDialog(){
        bottomDialog = new BottomSheetDialog(activity);
        View sheetView = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_dialog, null);
        listShare = sheetView.findViewById(R.id.list_share_to);
        setShareAdapter();
        setShareData();
        onSosmedClicked();
        bottomDialog.setContentView(sheetView);
        bottomDialog.show();
    }

    private void setShareAdapter(){
        shareAdapter = new ShareAdapter(activity, shareData);
        listShare.setLayoutManager(new GridAutofitLayoutManager(activity, Helper.getDp(activity, 90)));
        listShare.setItemAnimator(new DefaultItemAnimator());
        listShare.setAdapter(shareAdapter);
    }

    /**
     * Five app entries carry an app package for ShareHandler. The last entry has an empty package,
     * which onSosmedClicked treats as copy link.
     */
    private void setShareData(){
        shareData.clear();
        shareData.add(new ShareModel(activity.getString(R.string.whatsapp), R.drawable.ic_whatsapp, "com.whatsapp"));
        shareData.add(new ShareModel(activity.getString(R.string.facebook), R.drawable.ic_facebook, "com.facebook.katana"));
        shareData.add(new ShareModel(activity.getString(R.string.instagram), R.drawable.ic_instagram, "com.instagram.android"));
        shareData.add(new ShareModel(activity.getString(R.string.line), R.drawable.ic_line, "jp.naver.line.android"));
        shareData.add(new ShareModel(activity.getString(R.string.telegram), R.drawable.ic_telegram, "org.telegram.messenger"));
        shareData.add(new ShareModel(activity.getString(R.string.copy_link), R.drawable.ic_link, ""));
        shareAdapter.notifyDataSetChanged();
    }

    private void onSosmedClicked(){
        // The empty package check picks clipboard copy over app sharing. The link is built from
        // the film's video type and detail URL in both paths.
        shareAdapter.onSosmedClicked(data -> {
            if(data.getApplicationPackage().equals("")){
                // Before Honeycomb only the older android.text clipboard exists, and it takes
                // plain text. Later versions store a ClipData with the "Link : " label.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText("https://streamly.example/" + filmModel.getVideo_type() + "/" + filmModel.getDetailURL());
                }else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Link : ", "https://streamly.example/" + filmModel.getVideo_type() + "/" + filmModel.getDetailURL());
                    clipboard.setPrimaryClip(clip);
                }
                // Only the copy path closes the sheet and confirms with a toast. After an app
                // share the sheet stays open.
                bottomDialog.dismiss();
                activity.showToast(activity.getString(R.string.link_copied));
            }else{
                // With no custom share text a default greeting naming the film is used. Otherwise
                // the film's own text goes before the link.
                if(filmModel.getSharetext().equalsIgnoreCase("")){
                    ShareHandler.shareTo(activity, data.getName(), "Hai" + "\n" +"Nonton " + filmModel.getTitle() + " yuk di Streamly!" + "\n" + "https://streamly.example/" + filmModel.getVideo_type() + "/" +  filmModel.getDetailURL(), false, data.getApplicationPackage());
                }else{
                    ShareHandler.shareTo(activity, data.getName(), filmModel.getSharetext() + "\n" + "https://streamly.example/" + filmModel.getVideo_type() + "/" + filmModel.getDetailURL(), false, data.getApplicationPackage());
                }
            }
        });
    }

    /**
     * A tapped recommendation is fetched again by its detail URL according to its type, and the
     * result opens a new detail screen that replaces this one. Types other than series and movies
     * are ignored.
     */
    private void onActionBody(){
        adapter.onBodyClicked(data -> {
            if(data.getVideo_type().equalsIgnoreCase("series")){
                // Series open DetailSeriesActivity with the episode list. An expired token leads
                // to the session dialog, and other errors are shown as a toast.
                new ContentRequest(activity).onRequestDetailSeries(data.getDetailURL(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel data, ArrayList<SeriesModel> seriesData) {
                        Intent intent = new Intent(activity, DetailSeriesActivity.class);
                        intent.putExtra(Constant.KEY_FILM, data);
                        intent.putExtra(Constant.KEY_SERIES, seriesData);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String error) {
                        // On OK the stored email is dropped unless remember-me is set, the session
                        // is cleared, and login opens for a result. The same steps repeat in
                        // cekUserRestriction, requestDetailFilm and requestUrlDownload.
                        if(error.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                            activity.showAlertDialog(
                                    activity.getString(R.string.title_session_expired),
                                    activity.getString(R.string.message_session_expired),
                                    false,
                                    false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            if(!SharePref.getmInstance(activity).getRememberme()){
                                                SharePref.getmInstance(activity).removeEmail();
                                            }
                                            SharePref.getmInstance(activity).logout();
                                            Intent intent = new Intent(activity, LoginActivity.class);
                                            activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }else{
                            activity.showToast(error);
                        }
                    }
                });
            }else if(data.getVideo_type().equalsIgnoreCase("movies")){
                // Movies start a fresh DetailFilmActivity. Here every error, token expiry
                // included, only shows a toast.
                new ContentRequest(activity).onRequestDetailMovie(data.getDetailURL(), new DetailFilmCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel data) {
                        Intent intent = new Intent(activity, DetailFilmActivity.class);
                        intent.putExtra(Constant.KEY_FILM, data);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String error) {
                        activity.showToast(error);
                    }
                });
            }
        });
    }

    /**
     * Requested once from the constructor by the film's genre. Results are appended and not
     * replaced, which works because the list starts empty.
     */
    private void onRequestRecommendation(){
        new ContentRequest(activity).onRequestRecommendation(filmModel.getGenre() ,new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> data) {
                DetailFilmController.this.data.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String error) {
                activity.showToast(error);
            }
        });
    }

    /**
     * Download entry point, reached after the permission check. Guests get a login prompt.
     * Logged-in users are checked against the server's account info, not the cached premium days.
     */
    private void cekUserRestriction(){
        if(SharePref.getmInstance(activity).isLoggedIn()){
            new MemberRequest(activity).onRequestInfoAccount(new RequestInfoCallBack() {
                @Override
                public void onRequestSuccess(String name, String email, String premiumdays) {
                    // Premium days come back as a string, and only the exact value "0" counts as
                    // not premium. A film is treated as downloaded when its offline file, named by
                    // the MD5 of the title, exists. The button then offers deletion instead of a
                    // new download.
                    if(!premiumdays.equalsIgnoreCase("0")){
                        File file = Helper.cekOfflineFile(Helper.md5Encode(filmModel.getTitle()));
                        if(!file.exists()){
                            activity.showAlertDialog("", activity.getString(R.string.are_you_sure_want_to_download_this_video) + " " + filmModel.getTitle(), true, true, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    requestUrlDownload();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }else{
                            activity.showAlertDialog("", activity.getString(R.string.are_you_sure_want_to_delete_this_offline_video) + " " + filmModel.getTitle() + " " + activity.getString(R.string.from_offline_video), true, true, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    // A new DBHelper is opened and closed around the single
                                    // delete, so no connection outlives the dialog.
                                    dbHelper = new DBHelper(activity);
                                    dbHelper.open();
                                    dbHelper.deleteOfflineVideo(filmModel.getContentId(), filmModel.getSeriesId());
                                    dbHelper.close();
                                    // The paths follow the same naming as insertDataToSQLLite:
                                    // video by MD5 of the title under "x/", poster by title and
                                    // content id under "y/".
                                    File fVideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.chace_location + "x/" +  Helper.md5Encode(filmModel.getTitle()) +  ".mp4");
                                    File fImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.chace_location + "y/" +  filmModel.getTitle() + "_" + filmModel.getContentId() +  ".jpg");
                                    // The database row is removed first, whatever the files.
                                    // Each file is deleted if it exists.
                                    if(fVideo.exists()){
                                        fVideo.delete();
                                    }
                                    if(fImage.exists()){
                                        fImage.delete();
                                    }
                                    // Refreshes the grid so the header can redraw its download
                                    // state.
                                    adapter.notifyDataSetChanged();

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    }else{
                        // Not premium: OK leads to the package list, or to login if the session
                        // has ended since the check.
                        activity.showAlertDialog("", activity.getString(R.string.you_need_premium_to_download), false, true, new ActivityCallBack() {
                            @Override
                            public void onOK() {
                                if(SharePref.getmInstance(activity).isLoggedIn()){
                                    onRequestDataPackage();
                                }else{
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                }

                @Override
                public void onTokenExpired() {
                    activity.showAlertDialog(
                            activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false,
                            false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    if(!SharePref.getmInstance(activity).getRememberme()){
                                        SharePref.getmInstance(activity).removeEmail();
                                    }
                                    SharePref.getmInstance(activity).logout();
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }

                @Override
                public void onRequestFailed() {
                    activity.showToast(activity.getString(R.string.no_data));
                }

                @Override
                public void onRequestError(String error) {
                    activity.showToast(error);
                }
            });
        }else{
            activity.showAlertDialog("", activity.getString(R.string.login_first), false, false, new ActivityCallBack() {
                @Override
                public void onOK() {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Below Android M the permission counts as granted at install time, so the method returns
     * true. On later versions a missing grant shows the system prompt and returns false at once;
     * the answer arrives in onRequestPermissionsResult.
     */
    private boolean hasStoragePermission(int requestCode) {
        int permissionState = PackageManager.PERMISSION_GRANTED;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            permissionState = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(permissionState == PackageManager.PERMISSION_GRANTED){
            return true;
        } else{
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
    }

    /**
     * Only the first grant result is checked, because a single permission is requested. A denial
     * or an empty result (a cancelled prompt) leaves the download not started.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if(grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if(requestCode == WRITE_STORAGE){
                    cekUserRestriction();
                }
            }
        }
    }

    /**
     * Asks the server for the file URL of the current film or episode. Only a URL leads to
     * executeDownload. A non-premium answer goes to the package list or to login.
     */
    private void requestUrlDownload(){
        new ContentRequest(activity).onRequestDownloadVideoURL(filmModel.getContentId(), filmModel.getSeriesId(), new DownloadCallBack() {
            @Override
            public void onVideoFile(String url) {
                executeDownload(url);
            }

            @Override
            public void onMemberNotPremium() {
                if(SharePref.getmInstance(activity).isLoggedIn()){
                    onRequestDataPackage();
                }else{
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                }
            }

            @Override
            public void onTokenExpired() {
                activity.showAlertDialog(
                        activity.getString(R.string.title_session_expired),
                        activity.getString(R.string.message_session_expired),
                        false,
                        false, new ActivityCallBack() {
                            @Override
                            public void onOK() {
                                if(!SharePref.getmInstance(activity).getRememberme()){
                                    SharePref.getmInstance(activity).removeEmail();
                                }
                                SharePref.getmInstance(activity).logout();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onErrorRequest(String error) {
                activity.showToast(error);
            }
        });
    }

    /**
     * Enqueues the video with DownloadManager, keeping its id for the receiver. It then starts
     * DownloadService and listens for Constant.KEY_DOWNLOAD broadcasts. The poster follows the
     * same steps unless its URL is empty.
     */
    private void executeDownload(String url){
        DownloadManager.Request request;
        request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setTitle(activity.getString(R.string.downloading));
        request.setDescription(filmModel.getTitle());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // The file name is the MD5 of the title. That is the name cekUserRestriction looks for
        // when deciding between download and delete.
        request.setDestinationInExternalFilesDir(activity, "/cache/x/", Helper.md5Encode(filmModel.getTitle()) + ".mp4");
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        videoDownloadId = downloadManager.enqueue(request);
        Intent intent = new Intent(activity, DownloadService.class);
        activity.startService(intent);
        IntentFilter filter = new IntentFilter(Constant.KEY_DOWNLOAD);
        activity.registerReceiver(broadcastReceiver, filter);

        // Download poster
        if (getUrlImage().equals(""))
            return;
        // Reached only with a poster URL from the "s" entry. The poster's id is not stored, so its
        // receiver cannot tell its own broadcast from the video's.
        DownloadManager.Request requestPoster = new DownloadManager.Request(Uri.parse(getUrlImage()));
        requestPoster.allowScanningByMediaScanner();
        requestPoster.setTitle(activity.getString(R.string.downloading));
        requestPoster.setDescription(filmModel.getTitle());
        requestPoster.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        requestPoster.setVisibleInDownloadsUi(true);
        requestPoster.setDestinationInExternalFilesDir(activity, "/cache/y/", filmModel.getTitle() + "_" +filmModel.getContentId() +  ".jpg");
        DownloadManager downloadManagerPoster = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPoster.enqueue(requestPoster);
        Intent intentPoster = new Intent(activity, DownloadService.class);
        activity.startService(intentPoster);
        IntentFilter filterPoster = new IntentFilter(Constant.KEY_DOWNLOAD);
        activity.registerReceiver(broadcastReceiverImage, filterPoster);

    }

    // The video's download id, which the video receiver waits for.
    private long videoDownloadId;

    /**
     * Completes an offline download: once the video's broadcast arrives it stops listening, then
     * writes the database row and refreshes the list.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the SUCCESS_CODE extra reads as 0 and is ignored, as is the
            // poster's, leaving the receiver registered until the video's own download finishes.
            int code = intent.getIntExtra(Constant.SUCCESS_CODE, 0);
            // Both checks must pass. A missing download id reads as -1, which differs from any id
            // DownloadManager returned.
            if (code == Constant.START_ACTIVITY_FOR_RESULT_LOGIN
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == videoDownloadId) {
                // Unregistering before the insert means a repeated broadcast cannot add a second
                // row.
                activity.unregisterReceiver(this);
                // Add to SQL
                insertDataToSQLLite();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Unregisters itself on the first broadcast whose code matches, whichever download it came
     * from. It writes nothing.
     */
    private BroadcastReceiver broadcastReceiverImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra(Constant.SUCCESS_CODE, 0);
            if (code == Constant.START_ACTIVITY_FOR_RESULT_LOGIN) {
                activity.unregisterReceiver(this);
            }
        }
    };

    /**
     * Returns the "s" entry of the poster JSON, or an empty string when the JSON cannot be parsed
     * or lacks that key. executeDownload then skips the poster.
     */
    private String getUrlImage(){
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(filmModel.getPoster());
            url = jsonObject.getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Records the finished download with paths built the same way as in the delete path, so
     * deletion later finds the same files. The image path is stored even if the poster download
     * was skipped.
     */
    private void insertDataToSQLLite(){
        dbHelper = new DBHelper(activity);
        dbHelper.open();
        File fVideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.chace_location + "x/" +  Helper.md5Encode(filmModel.getTitle()) +  ".mp4");
        String videoUrl = fVideo.getAbsolutePath();
        File fImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constant.chace_location + "y/" +  filmModel.getTitle() + "_" + filmModel.getContentId() +  ".jpg");
        String imageUrl = fImage.getAbsolutePath();
        dbHelper.insertOfflineVideo(
                filmModel.getContentId(),
                filmModel.getSeriesId(),
                filmModel.getTitle(),
                imageUrl,
                filmModel.getSynopsis(),
                videoUrl);
        dbHelper.close();
    }

    /**
     * Fetches the package list and opens PackageListActivity for a result. The shared request code
     * routes its return through onActivityResult, which then fetches the detail again.
     */
    private void onRequestDataPackage(){
        new PackageRequest(activity).onRequestListPackage(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList data) {
                packageListModels.clear();
                packageListModels.addAll(data);

                Intent intent = new Intent(activity, PackageListActivity.class);
                intent.putExtra(Constant.KEY_DATA, packageListModels);
                activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String error) {
                // Here the session is cleared before the dialog appears, so the user is logged out
                // even if the dialog never reaches OK.
                if(error.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                    if(!SharePref.getmInstance(activity).getRememberme()){
                        SharePref.getmInstance(activity).removeEmail();
                    }
                    SharePref.getmInstance(activity).logout();

                    activity.showAlertDialog(
                            activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false,
                            false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }else{
                    activity.showToast(error);
                }
            }
        });
    }

    /**
     * Fetches the movie by content id, not by detail URL, and replaces filmModel with the reply.
     * The player is built only when the new film has a source. Otherwise the poster stays in
     * place.
     */
    private void requestDetailFilm(){
        new ContentRequest(activity).onRequestDetailMovie(Constant.requestContent + "movies/" + filmModel.getContentId(), new DetailFilmCallBack() {
            @Override
            public void onRequestCallBack(FilmModel data) {
                filmModel = data;
                if(!filmModel.getPlayer().equals("")){
                    onsetUpPlayer();
                }
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String error) {
                if(error.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                    activity.showAlertDialog(
                            activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false,
                            false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    if(!SharePref.getmInstance(activity).getRememberme()){
                                        SharePref.getmInstance(activity).removeEmail();
                                    }
                                    SharePref.getmInstance(activity).logout();
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }else{
                    activity.showToast(error);
                }
            }
        });
    }

    /**
     * Releases any previous player so that only one exists per controller, then binds a new one to
     * the host's views. The keep-screen-on flag added here is cleared in onDestroy.
     */
    private void onsetUpPlayer(){
        if (player != null)
            player.release();
        player = new PlayerManager(activity, filmModel);
        player.init(activity.getPlayerView(), activity.getProgressBar(), activity.getWrapperRetry(), activity.getIbPlayPause(), activity.getIbSubtitles());

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setZoom();
    }

    /**
     * The zoom button only requests an orientation. The resizing itself happens when the new
     * configuration reaches onConfigurationChanged.
     */
    private void setZoom(){
        activity.getIbZoom().setOnClickListener(view -> {
            if(!isFullScreen){
                isFullScreen = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                isFullScreen = false;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }
}
