/*
 * Runs the series detail screen for its activity. It reads the film and episode list from the
 * launching intent, sizes the player area and binds a three-column list adapter. It then connects
 * the header, episode and recommendation callbacks to network requests that reload this screen,
 * open another screen or start playback. Premium content is gated on stored premium days and login
 * state, which route to the package list or to login, and a successful login result refetches the
 * detail. Downloads need storage permission and a premium check, then queue a video and a poster
 * with the system download manager and record the video in a local database once a broadcast
 * reports it finished. The activity must forward its lifecycle, configuration, back, permission
 * and result events to the public methods here, because the player and the fullscreen flag are
 * shared state across them.
 */
package com.lorrero.genflix.ui.activity.controller;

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
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.DetailSeriesAdapter;
import com.lorrero.genflix.adapter.ShareAdapter;
import com.lorrero.genflix.adapter.listener.BodySeriesCallBack;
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

import static com.lorrero.genflix.helper.Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED;
import static com.lorrero.genflix.helper.Constant.KEY_FILM;
import static com.lorrero.genflix.helper.Constant.KEY_SERIES;
import static com.lorrero.genflix.helper.Constant.START_ACTIVITY_FOR_RESULT_LOGIN;
import static com.lorrero.genflix.helper.Constant.requestContent;
import static com.lorrero.genflix.helper.Constant.series;

/**
 * Has no lifecycle of its own. The player, fullscreen layout, permission follow-up and login
 * follow-up only work if the owning activity forwards its callbacks to the matching public
 * methods.
 */
public class DetailSeriesController {
    DetailSeriesActivity activity;
    DetailSeriesAdapter adapter;
    /**
     * Recommendation results. The adapter is built with this same list instance, so it is appended
     * to in place and followed by notifyDataSetChanged rather than reassigned.
     */
    ArrayList<FilmModel> filmData = new ArrayList<>();
    /**
     * Episode list. The constructor replaces it with the intent's list before the adapter is
     * built. Later refreshes clear and refill it in place so that the adapter and the span lookup
     * keep seeing the same instance.
     */
    ArrayList<SeriesModel> seriesData = new ArrayList<>();
    ArrayList<ShareModel> shareData = new ArrayList<>();
    /**
     * Reused buffer for the package list. It is refilled on each request and passed whole to the
     * package list screen.
     */
    ArrayList<PackageListModel> packageListModels = new ArrayList<>();

    /**
     * Title currently shown. requestDetailSeries replaces it, and the player, share text, download
     * paths and database rows all read whatever it holds at the time of the call.
     */
    FilmModel filmModel;
    /**
     * The share sheet and its list are rebuilt each time share is tapped. The copy action
     * dismisses the dialog held here.
     */
    BottomSheetDialog bottomDialog;
    ShareAdapter shareAdapter;
    RecyclerView listShare;
    /**
     * Stays null until a playable stream is set up. It is released before being replaced and again
     * in onDestroy, so the lifecycle forwards must check it for null.
     */
    PlayerManager player;
    /**
     * True while the player is meant to fill the screen in landscape. The zoom button, orientation
     * changes and back press all update it.
     */
    private boolean isFullScreen = false;

    /**
     * A new helper is created for each insert or delete and is opened and closed around that
     * single operation.
     */
    DBHelper dbHelper;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult compares against this
     * same field to know that the result belongs to a download attempt.
     */
    private int WRITE_STORAGE = 0x43;

    /**
     * The order of these steps matters. filmModel and seriesData must be read before setAdapter
     * because the adapter and the span lookup take them, and the adapter must exist before the
     * three callback-registering methods run.
     */
    public DetailSeriesController(DetailSeriesActivity activity) {
        this.activity = activity;
        this.activity.hideActionBar();
        // Requires the launching intent to carry KEY_FILM. filmModel is dereferenced below without
        // a null check.
        filmModel = activity.getIntent().getExtras().getParcelable(Constant.KEY_FILM);
        seriesData = activity.getIntent().getExtras().getParcelableArrayList(Constant.KEY_SERIES);

        // The player area is given full width and the height from Helper.getHeightImage. The same
        // height is restored when the screen returns to portrait.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.getPlayerView().getLayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = Helper.getHeightImage(activity);
        activity.getPlayerView().setLayoutParams(params);

        setAdapter();
        onActionHeader();
        onActionBody();
        // The request is asynchronous. Recommendations are appended to filmData later and do not
        // hold up the rest of construction.
        onRequestRecommended();
        onIntentToSeries();
        // cekPlayer and the check below are complementary. An empty player string shows the poster
        // and the premium overlay, and a non-empty one starts the player at once.
        cekPlayer();
        if (!filmModel.getPlayer().equalsIgnoreCase(""))
            onsetUpPlayer();
    }

    /**
     * Reacts only when the current model has a stream. Because the check reads filmModel each
     * time, a stream loaded later by requestDetailSeries makes rotation take effect.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        if (!filmModel.getPlayer().equalsIgnoreCase("")) {
            // Landscape makes the player view fill the window, swaps the zoom icon to the shrink
            // drawable and sets FLAG_FULLSCREEN to hide the status bar.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isFullScreen = true;
                activity.getIbZoom().setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_mini));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.getPlayerView().getLayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                activity.getPlayerView().setLayoutParams(params);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isFullScreen = false;
                activity.getIbZoom().setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_max));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.getPlayerView().getLayoutParams();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = Helper.getHeightImage(activity);
                activity.getPlayerView().setLayoutParams(params);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

    }

    /**
     * Forwards to the player only if one has been created. Screens with no stream have nothing to
     * resume.
     */
    public void onResume() {
        if (player != null)
            player.onResume();
    }

    public void onPause() {
        if (player != null)
            player.onPause();
    }

    /**
     * Clears the keep-screen-on flag that onsetUpPlayer sets, frees the player, and hands both
     * download receivers to the helper for unregistering.
     */
    public void onDestroy() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (player != null)
            player.release();
        Helper.unregisterReceivers(activity, broadcastReceiver, broadcastReceiverImage);
    }

    /**
     * In fullscreen the first back only requests portrait, and the layout reset then follows in
     * onConfigurationChanged. A back press outside fullscreen closes the screen.
     */
    public void onBackPressed() {
        if (isFullScreen) {
            isFullScreen = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.finish();
        }
    }

    /**
     * Used only when the model has no stream. The screen shows the poster and the premium overlay,
     * and taps on either the player area or the overlay go through the premium check.
     */
    private void cekPlayer() {
        if (filmModel.getPlayer().equalsIgnoreCase("")) {
            activity.getWrapperPremium().setVisibility(View.VISIBLE);
            activity.getIvImage().setVisibility(View.VISIBLE);

            String urlImage = "";
            // The poster field holds JSON, and the image under key "l" is used here. On a parse
            // failure or a missing key, urlImage stays empty and Glide falls back to its request
            // options.
            try {
                JSONObject jsonImage = new JSONObject(filmModel.getPoster());
                urlImage = jsonImage.getString("l");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_default_image);
            options.fitCenter();
            Glide.with(activity).load(urlImage).apply(options).into(activity.getIvImage());

            // Only content whose play restriction is "premium" reacts to a tap. A user with
            // premium days fetches the full detail to get a stream, a logged-in user without days
            // is sent to the package list, and anyone else is sent to login.
            activity.getPlayerView().setOnClickListener(view -> {
                if (filmModel.getPlay_restrict().equalsIgnoreCase("premium")) {
                    if (SharePref.getmInstance(activity).getPremiumDays() > 0) {
                        // The detail is fetched only while no stream has been loaded, so taps
                        // after a successful fetch do not repeat the request.
                        if (filmModel.getPlayer().equalsIgnoreCase(""))
                            requestDetailSeries();
                    } else if (SharePref.getmInstance(activity).isLoggedIn()) {
                        onRequestDataPackage();
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // The result comes back through onActivityResult, which refetches the
                        // detail after a successful login.
                        activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                    }
                }

            });
            // The premium overlay applies exactly the same three-way check as the player area, so
            // a tap on either behaves identically.
            activity.getWrapperPremium().setOnClickListener(view -> {
                if (filmModel.getPlay_restrict().equalsIgnoreCase("premium")) {
                    if (SharePref.getmInstance(activity).getPremiumDays() > 0) {
                        if (filmModel.getPlayer().equalsIgnoreCase(""))
                            requestDetailSeries();
                    } else if (SharePref.getmInstance(activity).isLoggedIn()) {
                        onRequestDataPackage();
                    } else {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                    }
                }

            });
        }
    }

    /**
     * Three-column grid. The header, the episode rows and the recommendations share one adapter
     * and are told apart only by position in the span lookup.
     */
    private void setAdapter() {
        adapter = new DetailSeriesAdapter(activity, filmModel, filmData, seriesData);
        GridLayoutManager manager = new GridLayoutManager(activity, 3);
        // Worked example with 5 episodes: positions 0 to 7 (up to 5 + 2) take all 3 columns, and
        // positions from 8 on take 1 column each, giving three recommendations per row. The lookup
        // reads seriesData.size() on every layout, so it follows in-place refreshes.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header rows and the episode list take the full width, recommendations share a row
                if (position == 0 || position == 1)
                    return 3;
                else if (position <= seriesData.size() + 2)
                    return 3;
                else
                    return 1;
            }
        });
        activity.getList().setItemAnimator(new DefaultItemAnimator());
        activity.getList().setLayoutManager(manager);
        activity.getList().setAdapter(adapter);
    }

    /**
     * Only the login request code is handled, and only when the result is RESULT_OK. The two
     * premium branches cover every int value, so exactly one runs before the detail is refetched
     * in either case.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case START_ACTIVITY_FOR_RESULT_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    // A user still without premium days after login is sent straight to the
                    // package list.
                    if (SharePref.getmInstance(activity).getPremiumDays() < 1) {
                        onRequestDataPackage();
                    } else if (SharePref.getmInstance(activity).getPremiumDays() > 0) {
                        // With premium days, the overlay is hidden and the live fragment's
                        // singleton is reloaded if it exists, so that screen reflects the new
                        // account state.
                        activity.getWrapperPremium().setVisibility(View.GONE);
                        if (LiveFragment.getInstance() != null)
                            LiveFragment.getInstance().doReloadData();
                    }

                    // Runs after either branch and reloads the detail, which sets up the player
                    // when it returns.
                    requestDetailSeries();
                }
                break;
        }
    }

    /**
     * Registers the header actions. Watch and download run real logic, share opens the sheet, and
     * the watch-list action does nothing.
     */
    private void onActionHeader() {
        adapter.onHeaderClicked(new HeaderContentCallBack() {
            @Override
            public void onWatchNowClicked(FilmModel model) {

                // The check uses the model passed by the adapter, but onsetUpPlayer plays the
                // controller's filmModel. A non-empty stream rebuilds the player from scratch.
                if (!model.getPlayer().equalsIgnoreCase(""))
                    onsetUpPlayer();
                else {
                    // Without a stream, the same premium gate as cekPlayer applies. Non-premium
                    // content with no stream does nothing.
                    if (model.getPlay_restrict().equalsIgnoreCase("premium")) {
                        if (SharePref.getmInstance(activity).getPremiumDays() > 0) {
                            if (model.getPlayer().equalsIgnoreCase(""))
                                requestDetailSeries();
                        } else if (SharePref.getmInstance(activity).isLoggedIn()) {
                            onRequestDataPackage();
                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                        }
                    }
                }
            }

            @Override
            public void onDownloadClicked(FilmModel model) {
                // If permission is missing, it is requested here and this call stops.
                // onRequestPermissionsResult then resumes with cekUserRestriction once the
                // permission is granted.
                if (hasStoragePermission(WRITE_STORAGE))
                    cekUserRestriction();
            }

            @Override
            public void onWatchListClicked(FilmModel model) {

            }

            @Override
            public void onShareClicked(FilmModel model) {
                setUpBottomDialog();
            }
        });
    }

    /**
     * A new dialog, view and adapter are built on every tap. The adapter is set before the data so
     * that notifyDataSetChanged in setShareData has an adapter to refresh, and the click callback
     * is attached to that new adapter.
     */
    private void setUpBottomDialog() {
        bottomDialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_dialog, null);
        listShare = (RecyclerView) view.findViewById(R.id.list_share_to);
        setShareAdapter();
        setShareData();
        onSosmedClicked();
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    private void setShareAdapter() {
        shareAdapter = new ShareAdapter(activity, shareData);
        // Auto-fit grid whose column width is 90dp converted to pixels, so the column count
        // follows the sheet's width.
        listShare.setLayoutManager(new GridAutofitLayoutManager(activity, Helper.getDp(activity, 90)));
        listShare.setItemAnimator(new DefaultItemAnimator());
        listShare.setAdapter(shareAdapter);
    }

    /**
     * Cleared first so that opening the sheet again does not duplicate the six entries. Each entry
     * holds a label, an icon and the package name of the target app.
     */
    private void setShareData() {
        shareData.clear();
        shareData.add(new ShareModel(activity.getString(R.string.whatsapp), R.drawable.ic_whatsapp, "com.whatsapp"));
        shareData.add(new ShareModel(activity.getString(R.string.facebook), R.drawable.ic_facebook, "com.facebook.katana"));
        shareData.add(new ShareModel(activity.getString(R.string.instagram), R.drawable.ic_instagram, "com.instagram.android"));
        shareData.add(new ShareModel(activity.getString(R.string.line), R.drawable.ic_line, "jp.naver.line.android"));
        shareData.add(new ShareModel(activity.getString(R.string.telegram), R.drawable.ic_telegram, "org.telegram.messenger"));
        // The empty package name marks the copy entry. onSosmedClicked tests for it to choose
        // copying over sharing.
        shareData.add(new ShareModel(activity.getString(R.string.copy_link), R.drawable.ic_link, ""));
        shareAdapter.notifyDataSetChanged();
    }

    /**
     * The copy entry copies the title to the clipboard, dismisses the sheet and shows a toast. Any
     * other entry builds a message and hands it, with the target package, to ShareHandler.
     */
    private void onSosmedClicked() {
        shareAdapter.onSosmedClicked(model -> {
            if (model.getApplicationPackage().equals("")) {
                // Below API 11 only the older text clipboard service exists. From API 11 the
                // content clipboard with a plain-text ClipData is used.
                if (Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(filmModel.getTitle());
                } else {
                    android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clipData = ClipData.newPlainText("Text : ", filmModel.getTitle());
                    clipboardManager.setPrimaryClip(clipData);
                }
                bottomDialog.dismiss();
                activity.showToast(activity.getString(R.string.link_copied));
            } else {
                // With no share text, a default greeting that names the title is used. Otherwise
                // the model's share text is used. Both are followed by a URL built from the video
                // type and the detail URL.
                if (filmModel.getSharetext().equalsIgnoreCase("")) {
                    ShareHandler.shareTo(activity, model.getName(), "Hai\n" +
                            "Nonton " + filmModel.getTitle() + " yuk di VideoHub!\n" +
                            "https://videohub.example/" + filmModel.getVideo_type() + "/" +
                            filmModel.getDetailURL(), false, model.getApplicationPackage());
                } else {
                    ShareHandler.shareTo(activity, model.getName(), filmModel.getSharetext() + "\n" +
                                    "https://videohub.example/" + filmModel.getVideo_type() + "/" +
                                    filmModel.getDetailURL(),
                            false, model.getApplicationPackage());
                }
            }
        });
    }

    /**
     * A recommendation click fetches that item's detail and opens the matching screen. Only the
     * "series" and "movies" video types are handled, and other types are ignored.
     */
    private void onActionBody() {
        adapter.onRecommendationClicked(model -> {

            if (model.getVideo_type().equalsIgnoreCase("series")) {
                ContentRequest contentRequest = new ContentRequest(activity);
                contentRequest.onRequestDetailSeries(model.getDetailURL(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel filmModel, ArrayList<SeriesModel> seriesData) {
                        Intent intent = new Intent(activity, DetailSeriesActivity.class);
                        intent.putExtra(KEY_FILM, filmModel);
                        intent.putExtra(KEY_SERIES, seriesData);
                        activity.startActivity(intent);
                        // This screen is finished after the new one starts, so back from the new
                        // detail does not return here.
                        activity.finish();
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        // An expired session shows a non-cancellable dialog whose OK logs out and
                        // opens login. Any other error message is shown as a toast.
                        if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                                    activity.getString(R.string.message_session_expired),
                                    false,
                                    false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            // The saved email is removed only when remember-me is
                                            // off. The logout itself always happens.
                                            if (!SharePref.getmInstance(activity).getRememberme())
                                                SharePref.getmInstance(activity).removeEmail();
                                            SharePref.getmInstance(activity).logout();
                                            Intent intent = new Intent(activity, LoginActivity.class);
                                            activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        else
                            activity.showToast(message);
                    }
                });
            } else if (model.getVideo_type().equalsIgnoreCase("movies")) {
                ContentRequest contentRequest = new ContentRequest(activity);
                contentRequest.onRequestDetailMovie(model.getDetailURL(), new DetailFilmCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel filmModel) {
                        Intent intent = new Intent(activity, DetailFilmActivity.class);
                        intent.putExtra(KEY_FILM, filmModel);
                        activity.startActivity(intent);
                        // Finished for the same reason as the series branch: the movie screen
                        // replaces this one on the back stack.
                        activity.finish();
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                                    activity.getString(R.string.message_session_expired),
                                    false,
                                    false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            if (!SharePref.getmInstance(activity).getRememberme())
                                                SharePref.getmInstance(activity).removeEmail();
                                            SharePref.getmInstance(activity).logout();
                                            Intent intent = new Intent(activity, LoginActivity.class);
                                            activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        else
                            activity.showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Loads titles of the same genre. Results are appended to the shared filmData and the list is
     * redrawn, so they appear after the episode rows.
     */
    private void onRequestRecommended() {
        ContentRequest contentRequest = new ContentRequest(activity);
        contentRequest.onRequestRecommendation(filmModel.getGenre(), new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> filmData) {
                // Qualified with the outer class because the callback parameter has the same name
                // as the field.
                DetailSeriesController.this.filmData.addAll(filmData);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                activity.showToast(message);
            }
        });
    }

    /**
     * A title click reloads this screen with the chosen entry's detail. A play click fetches the
     * same detail but opens the player screen and keeps this one.
     */
    private void onIntentToSeries() {
        adapter.onSeriesListClicked(new BodySeriesCallBack() {
            @Override
            public void onTitleClicked(SeriesModel seriesModel) {
                ContentRequest contentRequest = new ContentRequest(activity);
                contentRequest.onRequestDetailSeries(seriesModel.getDetailURL(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel filmModel, ArrayList<SeriesModel> seriesData) {
                        // Reusing this activity's own intent keeps its target and any other
                        // extras, replacing only the film and episode extras before the screen
                        // restarts.
                        Intent intent = activity.getIntent();
                        intent.putExtra(KEY_FILM, filmModel);
                        intent.putExtra(KEY_SERIES, seriesData);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                                    activity.getString(R.string.message_session_expired),
                                    false,
                                    false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            if (!SharePref.getmInstance(activity).getRememberme())
                                                SharePref.getmInstance(activity).removeEmail();
                                            SharePref.getmInstance(activity).logout();
                                            Intent intent = new Intent(activity, LoginActivity.class);
                                            activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        else
                            activity.showToast(message);
                    }
                });
            }

            @Override
            public void onPlayClicked(SeriesModel seriesModel) {
                ContentRequest contentRequest = new ContentRequest(activity);
                contentRequest.onRequestDetailSeries(seriesModel.getDetailURL(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel filmModel, ArrayList<SeriesModel> seriesData) {
                        // Only the film model is passed on, and this screen is not finished, so
                        // back returns to the episode list.
                        Intent intent = new Intent(activity, PlayerActivity.class);
                        intent.putExtra(KEY_FILM, filmModel);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        if (message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED))
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                                    activity.getString(R.string.message_session_expired),
                                    false,
                                    false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            if (!SharePref.getmInstance(activity).getRememberme())
                                                SharePref.getmInstance(activity).removeEmail();
                                            SharePref.getmInstance(activity).logout();
                                            Intent intent = new Intent(activity, LoginActivity.class);
                                            activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        else
                            activity.showToast(message);
                    }
                });
            }
        });
    }

    /**
     * Logged-in users have their account info fetched fresh rather than read from stored premium
     * days. Users who are not logged in get a dialog that leads to login.
     */
    private void cekUserRestriction() {

        if (SharePref.getmInstance(activity).isLoggedIn()) {
            MemberRequest request = new MemberRequest(activity);
            request.onRequestInfoAccount(new RequestInfoCallBack() {
                @Override
                public void onRequestSuccess(String accountStatus, String validthru, String premiumDays) {
                    // Premium days arrive as a string and are compared as text with "0", which
                    // takes the not-premium branch.
                    if (!premiumDays.equalsIgnoreCase("0")) {
                        // Whether the offline file (named from the MD5 of the title) exists
                        // decides the mode: confirming a download or confirming a deletion.
                        File file = Helper.cekOfflineFile(Helper.md5Encode(filmModel.getTitle()));
                        if (!file.exists()) {
                            activity.showAlertDialog("", activity.getString(R.string.are_you_sure_want_to_download_this_video) + " " + filmModel.getTitle(),
                                    true, true, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            // The download URL is requested only after the user
                                            // confirms. Cancelling leaves nothing queued.
                                            requestUrlDownload();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        } else {
                            activity.showAlertDialog("", activity.getString(R.string.are_you_sure_want_to_delete_this_offline_video)
                                            + " " + filmModel.getTitle() + " " + activity.getString(R.string.from_offline_video)
                                    , true, true, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            // The database row is removed before the files.
                                            dbHelper = new DBHelper(activity);
                                            dbHelper.open();
                                            dbHelper.deleteOfflineVideo(filmModel.getContentId(), filmModel.getSeriesId());
                                            dbHelper.close();
                                            // The paths are rebuilt exactly as in
                                            // insertDataToSQLLite: the video is named from the MD5
                                            // of the title under "x/", and the poster from the
                                            // title and content id under "y/".
                                            File fileVideo = new File(
                                                    Environment.getExternalStorageDirectory().getAbsolutePath()
                                                            + Constant.chace_location
                                                            + "x/" +
                                                            Helper.md5Encode(filmModel.getTitle()) + ".mp4");
                                            File fileImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                                    + Constant.chace_location
                                                    + "y/" +
                                                    filmModel.getTitle() + "_" + filmModel.getContentId() + ".jpg");
                                            // Each file is deleted if it exists.
                                            if (fileVideo.exists())
                                                fileVideo.delete();
                                            if (fileImage.exists())
                                                fileImage.delete();
                                            // Redraws the list after the deletion so the header
                                            // can reflect that the video is no longer stored.
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    } else {
                        // Without premium, the dialog's OK leads to the package list for logged-in
                        // users and to login otherwise.
                        activity.showAlertDialog("", activity.getString(R.string.you_need_premium_to_download), false,
                                true, new ActivityCallBack() {
                                    @Override
                                    public void onOK() {
                                        if (SharePref.getmInstance(activity).isLoggedIn()) {
                                            onRequestDataPackage();
                                        } else {
                                            Intent intent = new Intent(activity, LoginActivity.class);
                                            activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }

                @Override
                public void onRequestFailed() {
                    // A failed account lookup shows the generic no-data toast rather than a
                    // specific message.
                    activity.showToast(activity.getString(R.string.no_data));
                }

                @Override
                public void onTokenExpired() {
                    // Unlike the other branches, the token-expired callback shows the session
                    // dialog directly without comparing a message string.
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false,
                            false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    if (!SharePref.getmInstance(activity).getRememberme())
                                        SharePref.getmInstance(activity).removeEmail();
                                    SharePref.getmInstance(activity).logout();
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }

                @Override
                public void onRequestError(String message) {
                    activity.showToast(message);
                }
            });
        } else {
            // The download flow needs an account, so it stops here until the user logs in.
            activity.showAlertDialog("", activity.getString(R.string.login_first),
                    false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }


    }

    /**
     * From API 23 the write permission is checked at runtime. When it is missing, it is requested
     * and false is returned so the caller stops. Below API 23 the method always returns true.
     */
    private boolean hasStoragePermission(int permission_code) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readReverseGeoCodePermission = activity.checkSelfPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (readReverseGeoCodePermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , permission_code);
                return false;
            }
        }
        return true;
    }

    /**
     * Continues the download only when the first result is granted and the request code matches
     * WRITE_STORAGE. A denial or an empty result does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == WRITE_STORAGE) {
            cekUserRestriction();
        }
    }

    /**
     * Asks the server for a download URL by content and series id. A URL starts the download, a
     * non-premium answer routes to packages or login, and an expired token shows the session
     * dialog.
     */
    private void requestUrlDownload() {
        ContentRequest contentRequest = new ContentRequest(activity);
        contentRequest.onRequestDownloadVideoURL(filmModel.getContentId(), filmModel.getSeriesId(), new DownloadCallBack() {
            @Override
            public void onVideoFile(String url) {
                executeDownload(url);
            }

            @Override
            public void onMemberNotPremium() {
                if (SharePref.getmInstance(activity).isLoggedIn()) {
                    onRequestDataPackage();
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                }
            }

            @Override
            public void onTokenExpired() {
                activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                        activity.getString(R.string.message_session_expired),
                        false,
                        false, new ActivityCallBack() {
                            @Override
                            public void onOK() {
                                if (!SharePref.getmInstance(activity).getRememberme())
                                    SharePref.getmInstance(activity).removeEmail();
                                SharePref.getmInstance(activity).logout();
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onErrorRequest(String message) {
                activity.showToast(message);
            }
        });
    }

    /**
     * Queues the video and then, if there is one, the poster with the system download manager.
     * Each is saved under the app's external files directory and announced in a visible
     * notification.
     */
    private void executeDownload(String url) {
        DownloadManager.Request videoRequest = new DownloadManager.Request(Uri.parse(url));
        videoRequest.allowScanningByMediaScanner();
        videoRequest.setTitle(activity.getString(R.string.downloading));
        videoRequest.setDescription(filmModel.getTitle());
        videoRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        videoRequest.setVisibleInDownloadsUi(true);
        // The video is saved under "/cache/x/" with the MD5 of the title plus ".mp4".
        // cekUserRestriction checks for this name to choose between download and delete.
        videoRequest.setDestinationInExternalFilesDir(activity, "/cache/x/",
                Helper.md5Encode(filmModel.getTitle()) + ".mp4");
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is stored before the receiver is registered, so the receiver's comparison always
        // has this download's id.
        videoDownloadId = downloadManager.enqueue(videoRequest);

        // DownloadService is started for each queued file. The receivers below listen for its
        // KEY_DOWNLOAD broadcasts.
        Intent videoIntent = new Intent(activity, DownloadService.class);
        activity.startService(videoIntent);
        IntentFilter videoFilter = new IntentFilter(Constant.KEY_DOWNLOAD);
        // The receiver is registered after enqueueing and removes itself on the video's success
        // broadcast.
        activity.registerReceiver(broadcastReceiver, videoFilter);

        // With no small poster URL, only the video is queued and the image receiver is never
        // registered.
        if (getUrlImage().equals(""))
            return;
        // getUrlImage parses the poster JSON again on each call, so this call and the check above
        // read the same value.
        DownloadManager.Request imageRequest = new DownloadManager.Request(Uri.parse(getUrlImage()));
        imageRequest.allowScanningByMediaScanner();
        imageRequest.setTitle(activity.getString(R.string.downloading));
        imageRequest.setDescription(filmModel.getTitle());
        imageRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        imageRequest.setVisibleInDownloadsUi(true);
        // The poster is saved under "/cache/y/" as the title, an underscore and the content id,
        // plus ".jpg", matching the path stored in the database.
        imageRequest.setDestinationInExternalFilesDir(activity,
                "/cache/y/", filmModel.getTitle() + "_" + filmModel.getContentId() + ".jpg");
        DownloadManager downloadImage = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadImage.enqueue(imageRequest);

        Intent imageIntent = new Intent(activity, DownloadService.class);
        activity.startService(imageIntent);
        IntentFilter imageFilter = new IntentFilter(Constant.KEY_DOWNLOAD);
        activity.registerReceiver(broadcastReceiverImage, imageFilter);
    }

    /**
     * Reads key "s" of the poster JSON and returns the empty string if the JSON does not parse or
     * the key is missing.
     */
    private String getUrlImage() {
        String urlImage = "";
        try {
            JSONObject jsonImage = new JSONObject(filmModel.getPoster());
            urlImage = jsonImage.getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urlImage;
    }

    // The video's download id, which the video receiver waits for.
    private long videoDownloadId;

    // DownloadService reports a finished download with this code as its success value
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as 0. Only the video's own download triggers the
            // handler; the poster's finishing first does not.
            int resultCode = intent.getIntExtra(Constant.SUCCESS_CODE, 0);
            if (resultCode == START_ACTIVITY_FOR_RESULT_LOGIN
                    && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == videoDownloadId) {
                // Unregisters itself first, so a repeated broadcast for the same download cannot
                // insert a second row.
                activity.unregisterReceiver(this);
                // The database row is written before the list is redrawn, so the adapter sees the
                // stored video.
                insertDataToSQLLite();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Only unregisters itself. It does not compare download ids, so the first success broadcast
     * from either download removes it.
     */
    private BroadcastReceiver broadcastReceiverImage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(Constant.SUCCESS_CODE, 0);
            if (resultCode == START_ACTIVITY_FOR_RESULT_LOGIN) {
                activity.unregisterReceiver(this);
            }
        }
    };

    /**
     * Records a finished download. The paths are built from the external storage root and
     * Constant.chace_location with the same names as the delete path in cekUserRestriction. The
     * helper is opened before the insert and closed after it.
     */
    private void insertDataToSQLLite() {
        dbHelper = new DBHelper(activity);
        dbHelper.open();
        File fileVideo = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + Constant.chace_location
                        + "x/" +
                        Helper.md5Encode(filmModel.getTitle()) + ".mp4");
        File fileImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + Constant.chace_location
                + "y/" +
                filmModel.getTitle() + "_" + filmModel.getContentId() + ".jpg");
        // The row stores content id, series id, title, poster path, synopsis and video path, in
        // that order.
        dbHelper.insertOfflineVideo(filmModel.getContentId(), filmModel.getSeriesId(),
                filmModel.getTitle(), fileImage.getAbsolutePath(), filmModel.getSynopsis(),
                fileVideo.getAbsolutePath());
        dbHelper.close();
    }

    /**
     * Fetches the purchasable packages, copies them into the field list and opens the package list
     * screen with that list as the KEY_DATA extra.
     */
    private void onRequestDataPackage() {
        PackageRequest request = new PackageRequest(activity);
        request.onRequestListPackage(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList packageListModels) {
                DetailSeriesController.this.packageListModels.clear();
                DetailSeriesController.this.packageListModels.addAll(packageListModels);
                Intent intent = new Intent(activity, PackageListActivity.class);
                intent.putExtra(Constant.KEY_DATA, DetailSeriesController.this.packageListModels);
                activity.startActivity(intent);
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                // Here the logout happens before the dialog appears, and the dialog's OK only
                // opens login. Other handlers log out inside OK instead.
                if (message.equalsIgnoreCase(INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                    if (!SharePref.getmInstance(activity).getRememberme())
                        SharePref.getmInstance(activity).removeEmail();
                    SharePref.getmInstance(activity).logout();
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false,
                            false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    activity.showToast(message);
                }
            }
        });
    }

    /**
     * Refetches the current series by id. The URL joins the content and series path constants, a
     * slash and filmModel's series id. On success the model and episodes are replaced and a player
     * is built.
     */
    private void requestDetailSeries() {
        String url = requestContent + series + "/" + filmModel.getSeriesId();
        ContentRequest contentRequest = new ContentRequest(activity);
        contentRequest.onRequestDetailSeries(url, new DetailSeriesCallBack() {
            @Override
            public void onRequestCallBack(FilmModel filmModel, ArrayList<SeriesModel> seriesData) {
                // Replacing filmModel here means later rotation, download and share calls use the
                // refreshed detail, which carries the stream.
                DetailSeriesController.this.filmModel = filmModel;
                DetailSeriesController.this.seriesData.clear();
                // A null episode list leaves seriesData empty rather than failing, and the span
                // lookup then treats only the two header positions as full width.
                if (seriesData != null)
                    DetailSeriesController.this.seriesData.addAll(seriesData);
                adapter.notifyDataSetChanged();
                // The player is built without checking the refreshed model's stream string.
                onsetUpPlayer();
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                if (message.equalsIgnoreCase(INVALID_TOKEN_OR_TOKEN_EXPIRED))
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false,
                            false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    if (!SharePref.getmInstance(activity).getRememberme())
                                        SharePref.getmInstance(activity).removeEmail();
                                    SharePref.getmInstance(activity).logout();
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_LOGIN);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                else
                    activity.showToast(message);
            }
        });
    }

    /**
     * Releases any earlier player first so only one instance holds resources, then builds a new
     * one for the current filmModel and binds it to the activity's views.
     */
    private void onsetUpPlayer() {
        if (player != null)
            player.release();
        player = new PlayerManager(activity, filmModel);
        player.init(activity.getPlayerView(),
                activity.getProgressBar(),
                activity.getWrapperRetry(),
                activity.getIbPlayPause(),
                activity.getIbSubtitles());


        // Keeps the screen awake while a player exists. onDestroy clears this flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setZoom();
    }

    /**
     * The zoom button only flips the flag and requests an orientation. The layout and window
     * changes happen in onConfigurationChanged when the rotation arrives, and each call replaces
     * the earlier listener.
     */
    private void setZoom() {
        activity.getIbZoom().setOnClickListener(view -> {
            if (!isFullScreen) {
                isFullScreen = true;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            } else {
                isFullScreen = false;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }
}
