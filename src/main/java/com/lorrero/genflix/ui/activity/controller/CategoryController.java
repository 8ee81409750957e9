/*
 * Drives the grid screen that lists films from one of three sources chosen by the launching
 * intent: a genre, a free-text search, or a carousel category. The constructor sets up the shared
 * grid layout, adapter, endless-scroll listener and click handlers, then loads page 1 with 15
 * items. Later pages come from the scroll listener, which makes the same source choice again. All
 * three loaders feed one shared list that the adapter shows. Tapping an item fetches its detail by
 * type and opens the matching detail screen; an expired session logs out and opens the login
 * screen.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.FilmAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.listener.ContentCallBack;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.EndlessOnScrollListener;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.CarouselModel;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.GenreModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.ui.activity.CategoryActivity;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.fragment.LiveFragment;

import java.util.ArrayList;

public class CategoryController {
    CategoryActivity activity;
    /**
     * Category source taken from the intent; it is only set and read in category mode, where its
     * URL is the target of every page request.
     */
    CarouselModel dataCarousel;
    LinearLayoutManager layoutManager;
    /**
     * Backing list handed to the adapter once; the loaders change it in place and then notify, so
     * the field must keep pointing at this same list.
     */
    ArrayList<FilmModel> data = new ArrayList<>();
    FilmAdapter adapter;
    /**
     * True when the intent asks for genre or text search results instead of a category; set in the
     * constructor and checked again on each load-more.
     */
    boolean isSearchResult = false;
    /**
     * Holds the genre's seo value or the typed search text, depending on mode, and is the query
     * for every page.
     */
    String searchText;

    public CategoryController(CategoryActivity activity) {
        this.activity = activity;

        activity.hideActionBar();

        // The grid, with 3 columns, is created first because setAdapter and the scroll listener
        // both take this manager.
        layoutManager = new GridLayoutManager(this.activity, 3);
        // The adapter must exist before onClickedImage registers its click handler on it.
        setAdapter();
        recyclerViewScroll();
        onBackClicked();
        onClickedImage();

        // Mode is read after the listeners are attached; the scroll listener only checks the field
        // when a load fires, so it sees the value set here.
        isSearchResult = activity.getIntent().getBooleanExtra(Constant.KEY_BOLEAN, false);

        if(isSearchResult) {
            // Genre mode differs from text search only by the presence of the KEY_DOWNLOAD extra;
            // onLoadMore repeats the same test to pick its loader.
            if(activity.getIntent().hasExtra(Constant.KEY_DOWNLOAD)) {
                GenreModel data = activity.getIntent().getParcelableExtra(Constant.KEY_DOWNLOAD);

                // searchText must be set before the load, because the loader reads the field and
                // not an argument.
                searchText = data.getSeo();
                // Page and size are sent as strings, and the first request is page "1" with size
                // "15".
                loadDataGenre("1", "15");
                activity.getTvTitle().setText(data.getTitle());
            }else {
                searchText = activity.getIntent().getStringExtra(Constant.KEY_STRING);

                loadDataSearch("1", "15");
                activity.getTvTitle().setText(searchText);
            }
        } else {
            // Category mode expects a CarouselModel under KEY_DATA; it must be stored before
            // loadDataCategory, which reads its URL.
            dataCarousel = activity.getIntent().getParcelableExtra(Constant.KEY_DATA);
            loadDataCategory("1", "15");
            activity.getTvTitle().setText(dataCarousel.getTitle());
        }

    }

    private void onBackClicked() {
        activity.getIvBack().setOnClickListener(v -> activity.finish());
    }

    private void setAdapter() {
        adapter = new FilmAdapter(activity, data);
        activity.getListCategory().setLayoutManager(layoutManager);
        activity.getListCategory().setItemAnimator(new DefaultItemAnimator());
        activity.getListCategory().setAdapter(adapter);
    }

    private void recyclerViewScroll() {
        // Each page number the listener reports is turned into a string, so current_page 2 becomes
        // "2", and is sent with the same size of "15" as the first load.
        activity.getListCategory().addOnScrollListener(new EndlessOnScrollListener(layoutManager, 15, 13) {
            @Override
            public void onLoadMore(int current_page) {
                if(isSearchResult) {
                    if(!activity.getIntent().hasExtra(Constant.KEY_DOWNLOAD)) {
                        loadDataSearch(current_page + "", "15");
                    } else {
                        loadDataGenre(current_page + "", "15");
                    }
                } else {
                    loadDataCategory(current_page + "", "15");
                }
            }
        });
    }

    /**
     * Fetches one page of films for the genre in searchText and appends them to the shared list,
     * keeping earlier pages so that scrolling builds up the results. An empty result shows the
     * no-data label, and an error message is shown as a toast.
     */
    private void loadDataGenre(String page, String size) {
        new ContentRequest(activity).onRequestSearchGenre(searchText, page, size, new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> data) {
                // The callback's own data parameter hides the field, so the field is reached as
                // CategoryController.this.data.
                CategoryController.this.data.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                activity.getTvNoData().setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestError(String message) {
                activity.showToast(message);
            }
        });
    }

    /**
     * Same flow as loadDataGenre, but it runs a free-text film search for searchText.
     */
    private void loadDataSearch(String page, String size) {
        new ContentRequest(activity).onRequestSearchFilm(searchText, page, size, new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> data) {
                CategoryController.this.data.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                activity.getTvNoData().setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestError(String message) {
                activity.showToast(message);
            }
        });
    }

    /**
     * Loads one page from the category URL; a response for page "1" replaces the list contents.
     */
    private void loadDataCategory(String page, String size) {
        new ContentRequest(activity).onRequestCategory(dataCarousel.getUrl(), page, size, new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> data) {
                // Like search and genre, category pages after the first are appended.
                if(page.equals("1")) {
                    CategoryController.this.data.clear();
                }
                CategoryController.this.data.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                activity.getTvNoData().setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestError(String message) {
                activity.showToast(message);
            }
        });
    }

    /**
     * Registers a single item-click handler that branches on the item's video type, ignoring case.
     * "movies" and "series" fetch detail from the item's detail URL before opening a screen,
     * "live" only shows a toast, and any other type does nothing.
     */
    private void onClickedImage() {
        adapter.onContentClicked((model -> {
            if(model.getVideo_type().equalsIgnoreCase("movies")) {
                new ContentRequest(activity).onRequestDetailMovie(model.getDetailURL(), new DetailFilmCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel model) {
                        // The LiveFragment radio is paused only when an instance exists, before
                        // the film detail screen starts.
                        if (LiveFragment.getInstance() != null)
                            LiveFragment.getInstance().doPauseRadio();
                        Intent intent = new Intent(activity, DetailFilmActivity.class);
                        // The detailed model from the response is passed on, not the tapped list
                        // item.
                        intent.putExtra(Constant.KEY_FILM, model);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        // Only a message that matches the token-expired constant, ignoring case,
                        // leads to the session dialog; any other message becomes a toast.
                        if(message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                                    activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onOK() {
                                            // The saved email is removed unless remember-me is on;
                                            // logout then runs and the login screen is opened on
                                            // top of this one.
                                            if(!SharePref.getmInstance(activity).getRememberme()) {
                                                SharePref.getmInstance(activity).removeEmail();
                                            }

                                            SharePref.getmInstance(activity).logout();
                                            activity.startActivity(new Intent(activity, LoginActivity.class));
                                        }
                                    });
                        }else {
                            activity.showToast(message);
                        }
                    }
                });
            }else if(model.getVideo_type().equalsIgnoreCase("live")) {
                activity.showToast("Live belum dicoding");
            }else if(model.getVideo_type().equalsIgnoreCase("series")) {
                new ContentRequest(activity).onRequestDetailSeries(model.getDetailURL(), new DetailSeriesCallBack() {
                    @Override
                    public void onRequestCallBack(FilmModel modelDetailFilm, ArrayList<SeriesModel> data) {
                        LiveFragment.getInstance().doPauseRadio();
                        Intent intent = new Intent(activity, DetailSeriesActivity.class);
                        intent.putExtra(Constant.KEY_FILM, modelDetailFilm);
                        // The series detail screen receives both the detail model and its episode
                        // list.
                        intent.putExtra(Constant.KEY_SERIES, data);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onDataIsEmpty() {
                        activity.showToast(activity.getString(R.string.no_data));
                    }

                    @Override
                    public void onRequestError(String message) {
                        // Session-expiry handling here is the same as in the movie branch.
                        if(message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                            activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                                    activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onOK() {
                                            if(!SharePref.getmInstance(activity).getRememberme()) {
                                                SharePref.getmInstance(activity).removeEmail();
                                            }

                                            SharePref.getmInstance(activity).logout();
                                            activity.startActivity(new Intent(activity, LoginActivity.class));
                                        }
                                    });
                        }else {
                            activity.showToast(message);
                        }
                    }
                });
            }
        }));
    }
}
