/*
 * Drives the search screen: the constructor hides the action bar, sets up a list for search
 * results and a three-column grid of genres, attaches listeners to the search field, back icon,
 * result items, "see all" and genre items, and requests the genre list. Typing adds results to the
 * data list behind SearchAdapter and swaps the genre grid and the no-data text in or out of view.
 * Picking a result fetches its detail and opens a detail or player screen. The IME search key,
 * "see all" and a genre tap open CategoryActivity. Each of these handoffs finishes this activity.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.SearchAdapter;
import com.lorrero.genflix.adapter.SearchListGenreAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.listener.ContentCallBack;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.GenreModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.ui.activity.CategoryActivity;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.PlayerActivity;
import com.lorrero.genflix.ui.activity.SearchActivity;

import java.util.ArrayList;

public class SearchController {
    SearchActivity activity;
    SearchAdapter adapter;
    /**
     * Handed to SearchAdapter at construction; onRequestData appends each non-empty response to it
     * and clears it when a search returns nothing.
     */
    ArrayList<FilmModel> data = new ArrayList<>();
    SearchListGenreAdapter genreAdapter;
    /**
     * Handed to SearchListGenreAdapter and filled once by the genre request in onRequestGenre.
     */
    ArrayList<GenreModel> genreData = new ArrayList<>();

    /**
     * The order matters: setAdapter must run before onContentClicked and onSeeAllClicked, which
     * call methods on adapter, and setGenreAdapter must run before onRequestGenre and
     * onGenreClicked, which use genreAdapter.
     */
    public SearchController(SearchActivity activity) {
        this.activity = activity;
        this.activity.hideActionBar();
        setAdapter();
        onEtType();
        onBackSearchClicked();
        onContentClicked();
        onSeeAllClicked();
        setGenreAdapter();
        onRequestGenre();
        onGenreClicked();
    }

    private void setAdapter() {
        adapter = new SearchAdapter(activity, data);
        activity.getListSearch().setItemAnimator(new DefaultItemAnimator());
        activity.getListSearch().setLayoutManager(new LinearLayoutManager(activity));
        activity.getListSearch().addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        activity.getListSearch().setAdapter(adapter);
    }

    private void setGenreAdapter() {
        genreAdapter = new SearchListGenreAdapter(activity, genreData);
        activity.getListGenre().setItemAnimator(new DefaultItemAnimator());
        // Vertical grid with 3 columns; the last argument keeps the layout from being reversed.
        activity.getListGenre().setLayoutManager(new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false));
        activity.getListGenre().setHasFixedSize(true);
        activity.getListGenre().setAdapter(genreAdapter);
    }

    private void onBackSearchClicked() {
        activity.getIvBack().setOnClickListener((view)-> activity.finish());
    }

    private void onEtType() {
        activity.getEtSearch().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // i2 is the number of characters just inserted, so deletions (i2 == 0) neither
                // search nor rewrite the field.
                if (i2 != 0) {
                    // detach while rewriting the text so this watcher is not triggered again
                    activity.getEtSearch().removeTextChangedListener(this);
                    // A search needs at least two characters: typing "a" sends nothing, while
                    // typing "ab" searches for "ab".
                    if (charSequence.length() > 1) {
                        onRequestData(charSequence.toString());
                    }
                    // Writing the same text back moves the cursor to the start, so setSelection
                    // puts it back at the end. With the watcher attached, this write would call
                    // onTextChanged again.
                    activity.getEtSearch().setText(charSequence.toString());
                    activity.getEtSearch().setSelection(charSequence.length());
                    activity.getEtSearch().addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The keyboard's search action leaves for CategoryActivity with the typed query and the
        // boolean flag set to true. Returning false leaves the event to the default handling too.
        activity.getEtSearch().setOnEditorActionListener((view, action, event) -> {
            if (action == EditorInfo.IME_ACTION_SEARCH) {
                Intent intent = new Intent(activity, CategoryActivity.class);
                intent.putExtra(Constant.KEY_STRING, activity.getEtSearch().getText().toString());
                intent.putExtra(Constant.KEY_BOLEAN, true);
                activity.startActivity(intent);
                activity.finish();
            }
            return false;
        });
    }

    private void onRequestData(String text) {
        // Each call builds a new ContentRequest. Nothing here cancels an earlier search, so
        // responses may arrive for text that has since changed.
        new ContentRequest(activity).onRequestSearchFilm(text, "1", "7", new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> model) {
                // data grows with each successful response, while updateList receives only the
                // latest batch.
                data.addAll(model);
                adapter.updateList(model);
                activity.getTvNoData().setVisibility(View.GONE);
                // Once results exist the genre grid is hidden; no branch in this class shows it
                // again.
                activity.getListGenre().setVisibility(View.GONE);
            }

            @Override
            public void onDataIsEmpty() {
                // The list is emptied before it goes to the adapter, so an empty search clears the
                // earlier results and shows the no-data text. The genre grid keeps whatever
                // visibility it had.
                data.clear();
                adapter.updateList(data);
                activity.getTvNoData().setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestError(String result) {
                activity.showToast(result);
            }
        });
    }

    private void onRequestGenre() {
        // DataCallBack delivers a raw ArrayList; its items are later cast to GenreModel in
        // onGenreClicked.
        new ContentRequest(activity).onRequestListGenre(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList model) {
                genreData.addAll(model);
                // addAll alone does not redraw the grid, so the adapter is told that the whole
                // data set changed.
                genreAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                // With no genres the empty grid is hidden and the user gets a no-data toast.
                activity.getListGenre().setVisibility(View.GONE);
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String result) {
                activity.showToast(result);
            }
        });
    }

    private void onContentClicked() {
        adapter.onContentClicked(model -> {
            // The item's video_type picks the path, ignoring case: "movies" fetches movie detail,
            // "series" fetches series detail, and any other value goes straight to the player.
            if (model.getVideo_type().equalsIgnoreCase("movies")) {
                new ContentRequest(activity).onRequestDetailMovie(model.getDetailURL(), new DetailFilmCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel model) {
                        Intent intent = new Intent(activity, DetailFilmActivity.class);
                        intent.putExtra(Constant.KEY_FILM, model);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String result) {
                        // Only the expired or invalid token message opens the session dialog; any
                        // other error text is shown as a toast.
                        if (result.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired), activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    // On OK the saved email is removed unless remember-me is set,
                                    // the session is cleared through logout, and LoginActivity
                                    // opens. This screen is not finished here.
                                    if (!SharePref.getmInstance(activity).getRememberme()) {
                                        SharePref.getmInstance(activity).removeEmail();
                                    }
                                    SharePref.getmInstance(activity).logout();
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            activity.showToast(result);
                        }
                    }
                });
            } else if (model.getVideo_type().equalsIgnoreCase("series")) {
                new ContentRequest(activity).onRequestDetailSeries(model.getDetailURL(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel model, ArrayList<SeriesModel> seasonSeries) {
                        Intent intent = new Intent(activity, DetailSeriesActivity.class);
                        intent.putExtra(Constant.KEY_FILM, model);
                        intent.putExtra(Constant.KEY_SERIES, seasonSeries);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String result) {
                        // Same session-expired handling as the movie branch: stored email cleared
                        // unless remember-me, logout, then LoginActivity.
                        if (result.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired), activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    if (!SharePref.getmInstance(activity).getRememberme()) {
                                        SharePref.getmInstance(activity).removeEmail();
                                    }
                                    SharePref.getmInstance(activity).logout();
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            activity.showToast(result);
                        }
                    }
                });
            } else {
                // An item whose player string is empty does nothing on tap. Otherwise the list
                // item itself goes to PlayerActivity with no detail request.
                if (!model.getPlayer().equalsIgnoreCase("")) {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra(Constant.KEY_FILM, model);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });
    }

    private void onSeeAllClicked() {
        // Does the same as the keyboard search action: CategoryActivity gets the current field
        // text and the flag set to true.
        adapter.onSeeAll(() -> {
            Intent intent = new Intent(activity, CategoryActivity.class);
            intent.putExtra(Constant.KEY_STRING, activity.getEtSearch().getText().toString());
            intent.putExtra(Constant.KEY_BOLEAN, true);
            activity.startActivity(intent);
            activity.finish();
        });
    }

    private void onGenreClicked() {
        genreAdapter.onGenreClicked(o -> {
            // The click listener passes an Object, so it is cast back to the GenreModel held in
            // genreData.
            GenreModel model = (GenreModel) o;
            Intent intent = new Intent(activity, CategoryActivity.class);
            // The genre goes into the intent under KEY_DOWNLOAD, not KEY_STRING, and the same
            // boolean flag is set.
            intent.putExtra(Constant.KEY_DOWNLOAD, model);
            intent.putExtra(Constant.KEY_BOLEAN, true);
            activity.startActivity(intent);
            activity.finish();
        });
    }
}
