/*
 * Binds one category row of the home screen: a title plus a horizontal RecyclerView whose
 * HomeContentAdapter shares this holder's dataFilm list. setupToUI fills that list from the local
 * last-watched table for category "0", then from paged server requests of seven items, and loads
 * further pages as the row scrolls. The adapter must exist before the first request returns and
 * before onClickedImageHome registers its handler on it. A tap fetches the item's detail and, by
 * video type, opens the series screen, passes a live item to the BodyContentCallBack, or opens the
 * film screen. An expired token leads to logout and the login screen.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.HomeContentAdapter;
import com.lorrero.genflix.adapter.listener.BodyContentCallBack;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.HomeRequest;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.database.DBHelper;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.EndlessOnScrollListener;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.CategoryModel;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;

import java.util.ArrayList;

public class HomeViewHolder extends RecyclerView.ViewHolder {
    TextView tvTitle;
    RecyclerView listContent;
    HomeContentAdapter homeContentAdapter;
    BodyContentCallBack listener;
    View view;
    /**
     * Opened per holder with the item view's context; it is read only for the last-watched row.
     */
    DBHelper dbHelper;
    /**
     * Horizontal and not reversed. It is also passed to the endless scroll listener, which reads
     * the row's scroll position from it.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * The adapter holds this same list, so adding to it and calling notifyDataSetChanged is how
     * new items reach the screen.
     */
    ArrayList<FilmModel> dataFilm = new ArrayList<>();
    ArrayList<PackageListModel> packageListModels = new ArrayList<>();

    public HomeViewHolder(View itemView, BodyContentCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        dbHelper = new DBHelper(itemView.getContext());
        linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);

        tvTitle = (TextView) itemView.findViewById(R.id.custom_home_tvTitle);
        listContent = (RecyclerView) itemView.findViewById(R.id.custom_home_listContent);

    }

    /**
     * For category "0", saved last-watched films are added first and the row is shown at once,
     * without waiting for the network. Other rows are made visible only when a server page returns
     * data.
     */
    public void setupToUI(final CategoryModel category) {
        if (category.getCategoryId().equalsIgnoreCase("0")) {
            dataFilm.addAll(dbHelper.getLastWatch());
            tvTitle.setVisibility(View.VISIBLE);
            listContent.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(category.getTitle());
        setAdapter(category);
        // The first page is requested as "1" with limit "7". After that, onLoadMore passes the
        // listener's current page number, converted to text.
        onRequestDataFilm("1", "7", category);
        listContent.addOnScrollListener(new EndlessOnScrollListener(linearLayoutManager, 7, 6) {
            @Override
            public void onLoadMore(int current_page) {
                onRequestDataFilm("" + current_page, "7", category);
            }
        });
        onClickedImageHome();
    }

    private void setAdapter(CategoryModel category) {
        // The category's isTerakhirdilihat flag is passed to the adapter as is.
        homeContentAdapter = new HomeContentAdapter(view.getContext(), dataFilm, category.isTerakhirdilihat());
        listContent.setLayoutManager(linearLayoutManager);
        listContent.setItemAnimator(new DefaultItemAnimator());
        listContent.setAdapter(homeContentAdapter);
    }

    /**
     * A detail URL equal to "a", ignoring case, makes this a no-op, so such a row shows only what
     * setupToUI loaded locally.
     */
    private void onRequestDataFilm(String page, String limit, CategoryModel category) {
        if (!category.getDetailURL().equalsIgnoreCase("a")) {
            new HomeRequest(view.getContext()).onRequestHomePerCategory(category.getDetailURL(), page, limit, new DataCallBack() {
                @Override
                public void onRequestCallBack(ArrayList dataFilm) {
                    // Pages are appended, never replaced, so the row grows in the order responses
                    // arrive. Empty and error results leave both the list and the row's visibility
                    // untouched.
                    HomeViewHolder.this.dataFilm.addAll(dataFilm);
                    homeContentAdapter.notifyDataSetChanged();
                    tvTitle.setVisibility(View.VISIBLE);
                    listContent.setVisibility(View.VISIBLE);
                }

                @Override
                public void onDataIsEmpty() {

                }

                @Override
                public void onRequestError(String error) {

                }
            });
        }
    }

    /**
     * Registers one handler on the adapter. Each tap starts a new detail request with the tapped
     * item's own detail URL, so the next screen gets server data rather than the row's FilmModel.
     */
    private void onClickedImageHome() {
        homeContentAdapter.onContentImageHomeClicked(data -> {
                // The video type is compared, ignoring case, first with Constant.series and then
                // with Constant.live. Any other type falls through to the film screen.
                if (data.getVideo_type().equalsIgnoreCase(Constant.series)) {
                    new ContentRequest(view.getContext()).onRequestDetailSeries(data.getDetailURL(), new DetailSeriesCallBack() {
                        @Override
                        public void onRequestCallBack(FilmModel data, ArrayList<SeriesModel> dataSeries) {
                            // This data parameter shadows the tapped item, so the detail screen
                            // receives the server response, not the row's copy.
                            Intent intent = new Intent(view.getContext(), DetailSeriesActivity.class);
                            intent.putExtra(Constant.KEY_FILM, data);
                            intent.putExtra(Constant.KEY_SERIES, dataSeries);
                            view.getContext().startActivity(intent);
                        }

                        @Override
                        public void onDataIsEmpty() {
                            Helper.showToast(view.getContext(), view.getContext().getString(R.string.no_data));
                        }

                        @Override
                        public void onRequestError(String error) {
                            // Only an error text equal to the expired-token constant, ignoring
                            // case, opens the session dialog; any other error is shown as a toast.
                            if (error.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                                Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                    @Override
                                    public void onOK() {
                                        // The stored email is removed before logout unless
                                        // remember-me is set, so only remember-me users keep their
                                        // saved email.
                                        if (!SharePref.getmInstance(view.getContext()).getRememberme()) {
                                            SharePref.getmInstance(view.getContext()).removeEmail();
                                        }
                                        SharePref.getmInstance(view.getContext()).logout();
                                        view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                Helper.showToast(view.getContext(), error);
                            }
                        }
                    });
                } else if (data.getVideo_type().equalsIgnoreCase(Constant.live)) {
                    // Live items open no screen here; the fetched FilmModel goes to the
                    // BodyContentCallBack instead.
                    new ContentRequest(view.getContext()).onRequestDetailMovie(data.getDetailURL(), new DetailFilmCallBack() {
                        @Override
                        public void onRequestCallBack(FilmModel data) {
                            listener.onContentClicked(data);
                        }

                        @Override
                        public void onDataIsEmpty() {
                            Helper.showToast(view.getContext(), view.getContext().getString(R.string.no_data));
                        }

                        @Override
                        public void onRequestError(String error) {
                            // Same expired-session handling as in the series branch.
                            if (error.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                                Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                    @Override
                                    public void onOK() {
                                        if (!SharePref.getmInstance(view.getContext()).getRememberme()) {
                                            SharePref.getmInstance(view.getContext()).removeEmail();
                                        }
                                        SharePref.getmInstance(view.getContext()).logout();
                                        view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                Helper.showToast(view.getContext(), error);
                            }
                        }
                    });
                } else {
                    // Every type other than series and live is treated as a film and opens
                    // DetailFilmActivity with the fetched data.
                    new ContentRequest(view.getContext()).onRequestDetailMovie(data.getDetailURL(), new DetailFilmCallBack() {
                        @Override
                        public void onRequestCallBack(FilmModel data) {
                            Intent intent = new Intent(view.getContext(), DetailFilmActivity.class);
                            intent.putExtra(Constant.KEY_FILM, data);
                            view.getContext().startActivity(intent);
                        }

                        @Override
                        public void onDataIsEmpty() {
                            Helper.showToast(view.getContext(), view.getContext().getString(R.string.no_data));
                        }

                        @Override
                        public void onRequestError(String error) {
                            if (error.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                                Helper.showAlertDialog(view.getContext(), view.getContext().getString(R.string.title_session_expired), view.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                                    @Override
                                    public void onOK() {
                                        if (!SharePref.getmInstance(view.getContext()).getRememberme()) {
                                            SharePref.getmInstance(view.getContext()).removeEmail();
                                        }
                                        SharePref.getmInstance(view.getContext()).logout();
                                        view.getContext().startActivity(new Intent(view.getContext(), LoginActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            } else {
                                Helper.showToast(view.getContext(), error);
                            }
                        }
                    });
                }
        });
    }
}
