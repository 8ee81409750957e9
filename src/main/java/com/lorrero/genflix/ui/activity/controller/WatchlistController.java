/*
 * Builds the watchlist screen: a grid of the user's saved titles, filled by an asynchronous
 * watchlist request. The list `data` is handed to the adapter first and filled later by the
 * request callback, which then notifies the adapter. A tap on an item is routed by its video type
 * to a detail request, and the result opens a film or series detail screen. An expired-session
 * error shows a dialog that logs the user out and opens the login screen. The constructor's call
 * order matters: the adapter must exist before the list is requested or the click handler is
 * attached.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.WatchlistAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.listener.ContentCallBack;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.GridAutofitLayoutManager;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.WatchlistActivity;

import java.util.ArrayList;

public class WatchlistController {

    WatchlistActivity activity;
    LinearLayoutManager layoutManager;
    WatchlistAdapter adapter;
    /**
     * Starts empty and is only appended to by the watchlist callback; the adapter is built over
     * this list.
     */
    ArrayList<FilmModel> data = new ArrayList<>();

    public WatchlistController(WatchlistActivity activity) {
        this.activity = activity;
        // Grid layout manager built with a size that Helper.getDp computes from 116 for this
        // activity.
        layoutManager = new GridAutofitLayoutManager(activity, Helper.getDp(activity,116));
        // Header setup, then adapter, then request and click wiring; onRequestList and
        // onContentClicked both dereference `adapter`, so setAdapter must run before them.
        setupHeader();
        setAdapter();
        onRequestList();
        onContentClicked();
    }

    /**
     * Attaches the layout manager, a default item animator and the adapter to the activity's
     * RecyclerView.
     */
    private void setAdapter() {
        adapter = new WatchlistAdapter(activity, data);
        this.activity.getListContent().setLayoutManager(layoutManager);
        this.activity.getListContent().setItemAnimator(new DefaultItemAnimator());
        this.activity.getListContent().setAdapter(adapter);
    }

    /**
     * Requests the watchlist once and handles three outcomes: rows appended and shown, an empty
     * result shown as the "no data" text, or an error message shown as a toast.
     */
    private void onRequestList() {

        ContentRequest request = new ContentRequest(activity);
        request.onRequestListWatchlist(new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> response) {
                // Appends rather than replaces. This method runs only from the constructor, so the
                // list is filled once per controller.
                data.addAll(response);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                // The empty-state text view is made visible only here.
                activity.getTvText().setVisibility(View.VISIBLE);
                activity.getTvText().setText(activity.getText(R.string.no_data));
            }

            @Override
            public void onRequestError(String msg) {
                activity.showToast(msg);
            }
        });
    }


    /**
     * Registers one tap handler on the adapter. The item's video type is compared
     * case-insensitively, so "Movies" also takes the movie branch. A type other than movies, live
     * or series does nothing.
     */
    private void onContentClicked() {
        adapter.onContentClicked(model -> {
            if(model.getVideo_type().equalsIgnoreCase("movies")){
                ContentRequest request = new ContentRequest(activity);
                // Fetches full film details from the item's detail URL before opening the detail
                // screen, so the screen receives the server's model rather than the list row.
                request.onRequestDetailMovie(model.getDetailURL(), new DetailFilmCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel response) {
                        Intent intent = new Intent(activity, DetailFilmActivity.class);
                        intent.putExtra(Constant.KEY_FILM, response);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String msg) {
                        // Only this exact error string, compared ignoring case, counts as an
                        // expired session; any other message becomes a toast.
                        if(msg.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired)
                                    , activity.getString(R.string.message_session_expired)
                                    , false, false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            // Keeps the stored email only when remember-me is set,
                                            // then logs out and opens login. This activity is not
                                            // finished here.
                                            if(!SharePref.getmInstance(activity).getRememberme())
                                                SharePref.getmInstance(activity).removeEmail();
                                            SharePref.getmInstance(activity).logout();
                                            Intent i = new Intent(activity, LoginActivity.class);
                                            activity.startActivity(i);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }else {
                            activity.showToast(msg);
                        }
                    }
                });
            }else if(model.getVideo_type().equalsIgnoreCase("live")){
                // Live items show a fixed toast and open nothing.
                activity.showToast("Live belum dicoding");
            }else if(model.getVideo_type().equalsIgnoreCase("series")){
                ContentRequest request = new ContentRequest(activity);
                // The series response carries the film model plus its list of SeriesModel entries;
                // both go into the intent under separate keys.
                request.onRequestDetailSeries(model.getDetailURL(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel filmModel, ArrayList<SeriesModel> seriesModels) {
                        Intent intent = new Intent(activity, DetailSeriesActivity.class);
                        intent.putExtra(Constant.KEY_FILM, filmModel);
                        intent.putExtra(Constant.KEY_SERIES, seriesModels);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String msg) {
                        // Same expired-session handling as the movie branch.
                        if(msg.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired)
                                    , activity.getString(R.string.message_session_expired)
                                    , false, false, new ActivityCallBack() {
                                        @Override
                                        public void onOK() {
                                            if(!SharePref.getmInstance(activity).getRememberme())
                                                SharePref.getmInstance(activity).removeEmail();
                                            SharePref.getmInstance(activity).logout();
                                            Intent i = new Intent(activity, LoginActivity.class);
                                            activity.startActivity(i);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }else {
                            activity.showToast(msg);
                        }
                    }
                });
            }
        });

    }

    /**
     * Hides the action bar, sets the title text, and makes the back control finish the activity.
     */
    private void setupHeader() {
        activity.hideActionBar();
        activity.getTvTitle().setText(activity.getText(R.string.watchlist));
        activity.getBack().setOnClickListener(view -> activity.finish());
    }


}
