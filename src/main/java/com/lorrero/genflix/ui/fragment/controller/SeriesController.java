/*
 * Runs a three-column grid of series and loads 15 items per page as the user scrolls. It shows a
 * scroll-to-top button whenever the list is away from the top. When an item is tapped, it fetches
 * that series' details and opens DetailSeriesActivity with them. All setup happens in the
 * constructor, so the fragment's list, button and progress bar must exist when it is built, and
 * filmData is shared by the adapter and the load callbacks.
 */
package com.lorrero.genflix.ui.fragment.controller;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.FilmAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.ContentRequest;
import com.lorrero.genflix.connection.listener.ContentCallBack;
import com.lorrero.genflix.connection.listener.DetailSeriesCallBack;
import com.lorrero.genflix.helper.EndlessOnScrollListener;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.SeriesModel;
import com.lorrero.genflix.ui.activity.DetailSeriesActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.fragment.SeriesFragment;

import java.util.ArrayList;

import static android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE;
import static com.lorrero.genflix.helper.Constant.*;

public class SeriesController {
    /**
     * Only ever appended to; no path here clears it.
     */
    ArrayList<FilmModel> filmData = new ArrayList<>();
    /**
     * Declared as LinearLayoutManager but built as a GridLayoutManager, a subclass, so
     * findFirstCompletelyVisibleItemPosition still works.
     */
    LinearLayoutManager layoutManager;
    FilmAdapter adapter;

    SeriesFragment fragment;
    /**
     * setAdapter runs before anything that uses the list or adapter, and page 1 is requested
     * before the scroll listeners are attached.
     */
    public SeriesController(SeriesFragment fragment){
        this.fragment = fragment;
        layoutManager = new GridLayoutManager(fragment.getContext(), 3);

        setAdapter();
        onLoadData("1", "15");
        onRecyclerviewScroll();
        onImageContentClicked();
        hideFAB();
    }

    private void setAdapter(){
        adapter = new FilmAdapter(fragment.getContext(), filmData);
        fragment.getListSeries().setLayoutManager(layoutManager);
        fragment.getListSeries().setItemAnimator(new DefaultItemAnimator());
        fragment.getListSeries().setAdapter(adapter);
    }

    /**
     * When scrolling stops, the button hides if the first item is fully visible and shows
     * otherwise; during scrolling it hides.
     */
    private void hideFAB(){
        fragment.getListSeries().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    if(layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                        fragment.getFabUp().hide();
                    }else {
                        fragment.getFabUp().show();
                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Groups as dy > 0 || (dy < 0 && shown): any downward scroll hides the button, and
                // an upward one hides it only if it is shown.
                if (dy > 0 ||dy<0 && fragment.getFabUp().isShown()) {
                    fragment.getFabUp().hide();
                }
            }

        });

        fragment.getFabUp().setOnClickListener(view -> {
            // Scrolls back to the first item; the idle callback then hides the button.
            layoutManager.smoothScrollToPosition(fragment.getListSeries(), new RecyclerView.State(), 0);
        });
    }

    private void onRecyclerviewScroll() {
        // Further pages load only while nextLoadSeries from the statically imported constants is
        // true, sending the page number as the offset with the fixed size of 15.
        fragment.getListSeries().addOnScrollListener(new EndlessOnScrollListener(layoutManager, 15, 13) {
            @Override
            public void onLoadMore(int page) {
                if (nextLoadSeries) {
                    fragment.getProgressBar().setVisibility(View.VISIBLE);
                    onLoadData(page + "", "15");
                } else {
                    fragment.getProgressBar().setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Each successful page is appended and the progress bar hidden. An empty reply only hides the
     * bar and refreshes the adapter, and an error shows its message.
     */
    private void onLoadData(final String offset, String limit) {
        new ContentRequest(fragment.getActivity()).onRequestListSeries(series, offset, limit, new ContentCallBack() {
            @Override
            public void onRequestCallBack(ArrayList<FilmModel> arrayList) {
                fragment.getProgressBar().setVisibility(View.GONE);
                filmData.addAll(arrayList);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                fragment.getProgressBar().setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestError(String error) {
                fragment.getProgressBar().setVisibility(View.INVISIBLE);
                fragment.showToast(error);
            }
        });
    }

    private void onImageContentClicked() {
        // Each tap makes a new detail request using the item's detail URL, and the returned film
        // and episode list go to DetailSeriesActivity as extras.
        adapter.onContentClicked(model -> {
            new ContentRequest(fragment.getContext()).onRequestDetailSeries(model.getDetailURL(), new DetailSeriesCallBack() {
                @Override
                public void onRequestCallBack(FilmModel filmModel, ArrayList<SeriesModel> arrayList) {
                    Intent i = new Intent(fragment.getActivity(), DetailSeriesActivity.class);
                    i.putExtra(KEY_FILM, filmModel);
                    i.putExtra(KEY_SERIES, arrayList);
                    fragment.getActivity().startActivity(i);
                }

                @Override
                public void onDataIsEmpty() {
                    fragment.showToast(fragment.getString(R.string.no_data));
                }

                @Override
                public void onRequestError(String error) {
                    // On an expired token the session is cleared only when the user confirms the
                    // dialog. The email is removed unless remember-me is set, then the user is
                    // logged out, then LoginActivity starts without a result.
                    if (error.equalsIgnoreCase(INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                        fragment.showAlertDialog(fragment.getContext().getString(R.string.title_session_expired), fragment.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                            @Override
                            public void onOK() {

                                if (!SharePref.getmInstance(fragment.getContext()).getRememberme()) {
                                    SharePref.getmInstance(fragment.getContext()).removeEmail();
                                }

                                SharePref.getmInstance(fragment.getContext()).logout();

                                fragment.getContext().startActivity(new Intent(fragment.getContext(), LoginActivity.class));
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

        });
    }
}
