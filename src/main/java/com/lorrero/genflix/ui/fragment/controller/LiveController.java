/*
 * Drives a live-channel screen. It fills the fragment's channel list page by page. For each
 * channel it picks either a PlayerManager for HLS streams or a WebView with a
 * VideoEnabledWebChromeClient for embedded pages, and it swaps in a package panel for premium
 * channels the user can't play. Channel clicks, list paging, login results and package results all
 * feed back into loadData or initPlayer. The player, webChromeClient and isFullScreen fields are
 * shared across these paths, and a non-null webChromeClient marks that the WebView has been set
 * up. The adapter and list wiring only exist after onActivityCreated runs with no saved state.
 */
package com.lorrero.genflix.ui.fragment.controller;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.LiveAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.ContentCallBack;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.helper.EndlessOnScrollListener;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.helper.player.PlayerManager;
import com.lorrero.genflix.helper.player.VideoEnabledWebChromeClient;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.MainActivity;
import com.lorrero.genflix.ui.activity.PackageListActivity;
import com.lorrero.genflix.ui.fragment.LiveFragment;
import com.lorrero.genflix.ui.fragment.listener.BackPressed;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.lorrero.genflix.helper.Constant.*;
import static com.lorrero.genflix.helper.Helper.getDeviceId;
import static com.lorrero.genflix.helper.Helper.getHeightImage;

public class LiveController {
    /**
     * Passed to the adapter at setup, then changed in place and never reassigned.
     */
    ArrayList<FilmModel> data = new ArrayList<>();

    LinearLayoutManager layoutManager;
    LiveAdapter adapter;

    LiveFragment fragment;

    PlayerManager player;
    String source,title;

    /**
     * Shared by the zoom button, the WebView fullscreen toggle and onConfigurationChanged; each
     * sets it together with the requested orientation.
     */
    private boolean isFullScreen = false;

    /**
     * Created for the first channel played in the WebView and kept afterwards; while null, the
     * WebView lifecycle calls below are skipped.
     */
    private VideoEnabledWebChromeClient webChromeClient;

    /**
     * Reused buffer for the list sent to PackageListActivity, cleared before each fill.
     */
    ArrayList<PackageListModel> packageListModels = new ArrayList<>();

    public LiveController(LiveFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Resumes the WebView only once it has been configured, and keeps the screen on while the
     * fragment is in front.
     */
    public void onResume(){
        if(webChromeClient != null){
            fragment.getWebView().onResume();
        }

        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Undoes onResume: pauses whichever player exists, lets the screen sleep, and forces portrait,
     * so leaving while in landscape fullscreen returns the activity to portrait.
     */
    public void onPause(){
        if(player!=null) {
            player.onPause();
        }

        if(webChromeClient != null){
            fragment.getWebView().onPause();
        }

        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Only these two strings survive recreation; onActivityCreated reads them back under the same
     * keys.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString(KEY_SOURCE, source);
        bundle.putString(KEY_TITLE, title);
    }

    /**
     * With no saved state it builds the list, attaches paging, loads page 1 with 7 items and wires
     * channel clicks. setAdapter must come first because the loadData callback and onChannelChange
     * both use the adapter. With saved state only the strings are restored and onResume is re-run.
     */
    public void onActivityCreated(Bundle saveInstance) {
        if(saveInstance == null) {
            Fabric.with(fragment.getActivity(), new Crashlytics());
            layoutManager = new LinearLayoutManager(fragment.getActivity());

            setAdapter();
            onRecyclerviewScroll();
            loadData("1", "7");
            onChannelChange();

        }else{
            source =  saveInstance.getString(KEY_SOURCE);
            title = saveInstance.getString(KEY_TITLE);

            onResume();
        }
    }

    /**
     * Handles returns from both LoginActivity and PackageListActivity, which share one request
     * code. With fewer than one premium day the package panel is shown and the packages are
     * fetched again. With at least one day the list reloads from page 1, which re-runs the
     * first-channel setup in loadData.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == START_ACTIVITY_FOR_RESULT_LOGIN && resultCode == RESULT_OK) {
            if(SharePref.getmInstance(fragment.getContext()).getPremiumDays() < 1){
                setupViewForPremiumChannel();
                onRequestDataPackage();
            }else if(SharePref.getmInstance(fragment.getContext()).getPremiumDays() > 0) {
                loadData("1", "7");
            }
        }
    }

    private void setAdapter(){
        adapter = new LiveAdapter(fragment.getActivity(),data);

        fragment.getListChannel().setLayoutManager(layoutManager);
        fragment.getListChannel().addItemDecoration(new DividerItemDecoration(fragment.getActivity(),DividerItemDecoration.VERTICAL));
        fragment.getListChannel().setItemAnimator(new DefaultItemAnimator());
        fragment.getListChannel().setAdapter(adapter);
    }

    private void onRecyclerviewScroll() {
        // The page the listener asks for is passed as the offset string with the fixed limit of 7,
        // so offset is a page number and page 1 is the initial load.
        fragment.getListChannel().addOnScrollListener(new EndlessOnScrollListener(layoutManager, 7, 5) {
            @Override
            public void onLoadMore(int page) {
                loadData(page+"", "7");
            }
        });
    }

    /**
     * Page "1" replaces the list and sets up the first channel, while later pages only append. A
     * playable first channel is initialised, its view is sized to getHeightImage and it is paused,
     * and the adapter row index is set to -1. If it has no player URL and is premium, the package
     * panel is shown instead.
     */
    public void loadData(final String offset, String limit) {
        new ContentRequest(fragment.getContext()).onRequestListSeries(live, offset, limit, new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> arrayList) {
                // Clearing inside the callback, not before the request, keeps the old rows visible
                // until the reply arrives.
                if(offset.equals("1"))
                    data.clear();

                data.addAll(arrayList);
                adapter.notifyDataSetChanged();

                if(offset.equals("1")){
                    // After a page-1 clear, data.get(0) is the same item as arrayList.get(0).
                    if(!data.get(0).getPlayer().equals("") ){
                        initPlayer(arrayList.get(0),false);

                        adapter.setRow_index(-1);

                        if(player != null) {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragment.getPlayerView().getLayoutParams();
                            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            lp.height = getHeightImage(fragment.getContext());
                            fragment.getPlayerView().setLayoutParams(lp);
                            // Paused right after init, so the first channel is ready but does not
                            // start on its own.
                            player.onPause();
                        }

                    }else if(data.get(0).getPlayer().equals("") && data.get(0).getPlay_restrict().equalsIgnoreCase("premium")){
                        setupViewForPremiumChannel();
                    }
                }
            }

            @Override
            public void onDataIsEmpty() {

            }

            @Override
            public void onRequestError(String error) {

            }
        });
    }

    /**
     * Shows the package panel and hides both players and the progress bar. A user who is not
     * logged in gets a login prompt whose button opens LoginActivity for a result. A logged-in
     * user with fewer than one premium day gets the buy-package text. In both cases the adapter
     * row index is set to -1, the PlayerManager is released and the WebView destroyed. A logged-in
     * user with premium days only gets the visibility changes.
     */
    public void setupViewForPremiumChannel(){
        fragment.getWrapperPackage().setVisibility(VISIBLE);
        fragment.getWrapperExoPlayer().setVisibility(GONE);
        fragment.getLiveWebview().setVisibility(GONE);
        fragment.getProgressBar().setVisibility(View.GONE);
        fragment.getBtnLoginorBuyPackage().setVisibility(VISIBLE);

        if(!SharePref.getmInstance(fragment.getContext()).isLoggedIn()){
            fragment.getTvTitlePackage().setText(fragment.getString(R.string.login_first));
            fragment.getBtnLoginorBuyPackage().setText(fragment.getString(R.string.login));
            fragment.getBtnLoginorBuyPackage().setOnClickListener(view -> {
                Intent i = new Intent(fragment.getContext(),LoginActivity.class);
                fragment.startActivityForResult(i,START_ACTIVITY_FOR_RESULT_LOGIN);
            });

            adapter.setRow_index(-1);

            if(player != null)
                player.release();

            if(webChromeClient!= null)
                fragment.getWebView().destroy();

        }else if(SharePref.getmInstance(fragment.getContext()).getPremiumDays() < 1){
            fragment.getTvTitlePackage().setText(fragment.getString(R.string.you_dont_have_a_package_pleaase_buy_a_package));

            fragment.getBtnLoginorBuyPackage().setText(fragment.getString(R.string.buy_package));

            adapter.setRow_index(-1);

            if(player != null)
                player.release();

            if(webChromeClient!= null)
                fragment.getWebView().destroy();
        }
    }

    /**
     * A premium channel with no player URL leads to a page-1 reload if the user has premium days,
     * to the package list if the user is logged in, and to login otherwise. A channel with a
     * player URL releases the current PlayerManager before initPlayer replaces it. A non-premium
     * channel with an empty URL does nothing.
     */
    private void onChannelChange() {
        adapter.onChannelClicked(model -> {
            if(model.getPlay_restrict().equalsIgnoreCase("premium") && model.getPlayer().equals("")){
                if(SharePref.getmInstance(fragment.getContext()).getPremiumDays() > 0){
                    loadData("1", "7");
                }else if (SharePref.getmInstance(fragment.getContext()).isLoggedIn()) {
                    onRequestDataPackage();
                } else {
                    Intent i = new Intent(fragment.getContext(), LoginActivity.class);
                    fragment.startActivityForResult(i, START_ACTIVITY_FOR_RESULT_LOGIN);
                }

            }else if(!model.getPlayer().equals("")){
                if (player != null) {
                    player.release();
                }

                initPlayer(model,false);
            }
        });
    }

    /**
     * The model's player value holds either JSON or a plain URL. JSON with "hls" plays through
     * PlayerManager and JSON with "webview" loads in the WebView; the chosen URL is written back
     * into the model, so a later call on the same model takes the plain-URL path. JSON with
     * neither key plays nothing. A plain URL fails parsing and is routed by extension:
     * "live/ch1.m3u8" yields "m3u8" and goes to PlayerManager, anything else to the WebView. The
     * parameter shadows the field; when false, the adapter's film model is cleared.
     */
    public void initPlayer(FilmModel filmModel,boolean isFullScreen){
        // Calls the page's dopause function so the WebView stream stops before the switch.
        if(webChromeClient != null)
            fragment.getWebView().loadUrl("javascript:dopause()");

        try {
            JSONObject object = new JSONObject(filmModel.getPlayer());
            if(object.has("hls")){
                filmModel.setPlayer(object.getString("hls"));

                playerHandler(filmModel, true);
            }else if(object.has("webview")){
                filmModel.setPlayer(object.getString("webview"));

                playerHandler(filmModel, false);
            }

        } catch (JSONException e) {
            if(filmModel.getPlayer().substring(filmModel.getPlayer().lastIndexOf('.') + 1).equalsIgnoreCase("m3u8")) {
                playerHandler(filmModel, true);
            }else {
                playerHandler(filmModel, false);
            }
            e.printStackTrace();
        }

        if(!isFullScreen){
            setupFilmModelAdapter(null);
        }

    }

    /**
     * On the PlayerManager path, a new PlayerManager is bound to the fragment's player views and
     * the live controls are set. Back presses go to a BackPressed built with the current
     * isFullScreen value, and the WebView is paused. On the WebView path, a fresh chrome client is
     * installed on each call and mixed content is allowed in compatibility mode on API 21 and up.
     * Link navigation is then blocked by InsideWebViewClient, and the URL is loaded with the app
     * headers.
     */
    private void playerHandler(FilmModel filmModel, boolean isExoplayer){
        if(isExoplayer) {
            player = new PlayerManager(fragment.getContext(),filmModel);

            player.init(fragment.getPlayerView(),fragment.getProgressBar(), fragment.getWrapperRetry(), fragment.getIbPlayPause(), fragment.getIbSubtitles());
            initPlayerUI();

            //back pressed for default mediaplayer
            ((MainActivity)fragment.getContext()).setOnBackPressedListener(new BackPressed(fragment.getActivity(),isFullScreen));

            fragment.getLiveWebview().setVisibility(GONE);
            fragment.getWrapperExoPlayer().setVisibility(VISIBLE);
            fragment.getWrapperPackage().setVisibility(GONE);

            if(webChromeClient != null)
                fragment.getWebView().onPause();
        }else{
            if(webChromeClient != null)
                fragment.getWebView().onResume();

            fragment.getLiveWebview().setVisibility(VISIBLE);
            fragment.getWrapperExoPlayer().setVisibility(GONE);
            fragment.getWrapperPackage().setVisibility(GONE);

            webChromeClient = new VideoEnabledWebChromeClient(fragment.getNonVideoLayout(), fragment.getVideoLayout(), fragment.getLoadingView(), fragment.getWebView());
            // Ignores its argument and flips isFullScreen exactly like the zoom button;
            // onConfigurationChanged then lays out the new orientation.
            webChromeClient.setOnToggledFullscreen(fullscreen -> {
                if(!isFullScreen){
                    isFullScreen = true;
                    fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else if(isFullScreen){
                    isFullScreen = false;
                    fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            });

            fragment.getWebView().setWebChromeClient(webChromeClient);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fragment.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            fragment.getWebView().setWebViewClient(new InsideWebViewClient());

            fragment.getWebView().loadUrl(filmModel.getPlayer(),getHeaders());
        }
    }

    /**
     * Hides the duration, centre controls and time bar and shows the live button. The zoom button
     * only requests an orientation; the resulting rotation reaches onConfigurationChanged, which
     * resizes the view.
     */
    private void initPlayerUI(){
        fragment.getWrapperDuration().setVisibility(GONE);
        fragment.getBtnLive().setVisibility(VISIBLE);
        fragment.getPlayerWrapperCenterControl().setVisibility(GONE);
        fragment.getDefaultTimeBar().setVisibility(GONE);

        fragment.getBtnZoom().setOnClickListener(view -> {
            if(!isFullScreen){
                isFullScreen = true;
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if(isFullScreen){
                isFullScreen = false;
                fragment.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * Returning true tells the WebView the host handled the navigation, so links inside the loaded
     * page do not load; only loadUrl changes the page.
     */
    private class InsideWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            return true;
        }
    }

    /**
     * Landscape hides the activity navigation, stretches the player view to its parent and sets
     * the window fullscreen flag. Portrait reverses each step and restores the height from
     * getHeightImage. isFullScreen is set here too, so it follows the actual orientation even when
     * the rotation did not come from the zoom button.
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration.orientation == configuration.ORIENTATION_LANDSCAPE) {
            ((MainActivity)fragment.getActivity()).setNavigationVisibiltity(false);

            isFullScreen = true;

            fragment.getBtnZoom().setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_mini));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragment.getPlayerView().getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;

            fragment.getPlayerView().setLayoutParams(lp);

            fragment.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (configuration.orientation == configuration.ORIENTATION_PORTRAIT) {
            ((MainActivity)fragment.getActivity()).setNavigationVisibiltity(true);

            isFullScreen = false;

            fragment.getBtnZoom().setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_max));

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fragment.getPlayerView().getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = getHeightImage(fragment.getContext());

            fragment.getPlayerView().setLayoutParams(lp);

            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Sent with every WebView page load: app id, OS name, version, device id and language, plus
     * the token only when logged in.
     */
    private Map<String, String> getHeaders(){
        Map<String, String> header = new HashMap<>();

        header.put(app_id, packageName);
        header.put(os_name, android);
        header.put(app_version, versionApp);
        header.put(device_id, getDeviceId(fragment.getContext()));
        header.put(lang, SharePref.getmInstance(fragment.getContext()).getLanguage());

        if (SharePref.getmInstance(fragment.getContext()).isLoggedIn()) {
            header.put(token, SharePref.getmInstance(fragment.getContext()).getToken());
        }

        return header;
    }

    /**
     * Fetches packages and opens PackageListActivity with the login request code, so its result is
     * handled by the same branch of onActivityResult as a login. An expired token clears the
     * stored email unless remember-me is set, logs out, and then asks the user to log in again.
     * Other errors are shown as a toast.
     */
    private void onRequestDataPackage() {
        new PackageRequest(fragment.getContext()).onRequestListPackage(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList arrayList) {
                packageListModels.clear();
                packageListModels.addAll(arrayList);

                Intent i = new Intent(fragment.getContext(), PackageListActivity.class);
                i.putExtra(KEY_DATA,packageListModels);
                fragment.startActivityForResult(i, START_ACTIVITY_FOR_RESULT_LOGIN);
            }

            @Override
            public void onDataIsEmpty() {
                fragment.showToast(fragment.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String error) {
                if (error.equalsIgnoreCase(INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                    if (!SharePref.getmInstance(fragment.getContext()).getRememberme()) {
                        SharePref.getmInstance(fragment.getContext()).removeEmail();
                    }

                    SharePref.getmInstance(fragment.getContext()).logout();
                    fragment.showAlertDialog(fragment.getString(R.string.title_session_expired), fragment.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            Intent i = new Intent(fragment.getContext(), LoginActivity.class);
                            fragment.startActivityForResult(i,START_ACTIVITY_FOR_RESULT_LOGIN);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    fragment.showToast(error);
                }
            }
        });
    }

    /**
     * A non-null model also sets the row index to -1; initPlayer passes null, which leaves the row
     * index as it was.
     */
    public void setupFilmModelAdapter(FilmModel filmModel){

        if(filmModel != null)
            adapter.setRow_index(-1);

        adapter.setFilmModel(filmModel);
    }
}
