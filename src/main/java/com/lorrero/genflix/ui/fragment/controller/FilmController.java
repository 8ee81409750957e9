/*
 * Drives a three-column film grid: it attaches an adapter over a list it owns, fetches the first
 * page of movies, appends later pages as the user scrolls, and opens a detail screen when a poster
 * is tapped. Scroll listeners on the same grid also show or hide a back-to-top button, and a
 * detail request that fails with an expired token logs the user out and opens LoginActivity.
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
import com.lorrero.genflix.connection.listener.DetailFilmCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.EndlessOnScrollListener;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.ui.activity.DetailFilmActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.fragment.FilmFragment;

import java.util.ArrayList;

public class FilmController {
    FilmFragment fragment;
    FilmAdapter adapter;
    /**
     * Declared as LinearLayoutManager but holds a GridLayoutManager, which extends it, so both
     * scroll listeners can use findFirstCompletelyVisibleItemPosition and smoothScrollToPosition.
     */
    LinearLayoutManager layoutManager;
    ArrayList<FilmModel> data = new ArrayList<>();

    public FilmController(FilmFragment fragment){
        this.fragment = fragment;
        layoutManager = new GridLayoutManager(fragment.getContext(), 3);

        // Order matters: the adapter must exist before onImageContentClicked registers on it and
        // before loadData's callback calls notifyDataSetChanged.
        setAdapter();
        recyclerViewScroll();
        // Requests page 1 with 15 items; later pages come from the endless scroll listener.
        loadData("1", "15");
        onImageContentClicked();
        hideFAB();
    }

    private void setAdapter(){
        adapter = new FilmAdapter(fragment.getActivity(), data);
        fragment.getListFilm().setLayoutManager(layoutManager);
        fragment.getListFilm().setItemAnimator(new DefaultItemAnimator());
        fragment.getListFilm().setAdapter(adapter);
    }

    private void hideFAB(){
        fragment.getListFilm().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the button is hidden only when the first item is fully in
                // view, and shown otherwise.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0){
                        fragment.getFabUp().hide();
                    }else fragment.getFabUp().show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While moving, the button hides on any downward scroll, and on an upward one if
                // it is shown; e.g. dy of -5 with the button visible hides it until the list goes
                // idle.
                if (dy > 0 || (dy < 0 && fragment.getFabUp().isShown()))
                    fragment.getFabUp().hide();
            }
        });

        // Tapping the button smoothly scrolls the grid back to position 0.
        fragment.getFabUp().setOnClickListener(view -> layoutManager.smoothScrollToPosition(fragment.getListFilm(), new RecyclerView.State(), 0));
    }

    private void recyclerViewScroll(){
        fragment.getListFilm().addOnScrollListener(new EndlessOnScrollListener(layoutManager, 15, 13) {
            @Override
            public void onLoadMore(int pages) {
                // Constant.nextLoadFilm is a static flag read on each load-more; when it is false
                // the spinner is hidden and no request is made.
                if (Constant.nextLoadFilm){
                    fragment.getProgressBar().setVisibility(View.VISIBLE);
                    // The page number arrives as an int and is sent as a string, with the same
                    // limit of 15 as the first request.
                    loadData(pages+"", "15");
                }else {
                    fragment.getProgressBar().setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadData(String pages, String limit){
        new ContentRequest(fragment.getContext()).onRequestListContentFilm("movies", pages, limit, new ContentCallBack(){

            @Override
            public void onRequestCallBack(ArrayList<FilmModel> m) {
                fragment.getProgressBar().setVisibility(View.GONE);
                // Results are appended rather than replacing earlier pages, and the adapter was
                // built over this list, so one full refresh redraws the grid.
                data.addAll(m);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataIsEmpty() {
                fragment.getProgressBar().setVisibility(View.GONE);
            }

            @Override
            public void onRequestError(String err) {
                fragment.getProgressBar().setVisibility(View.GONE);
                fragment.showToast(err);
            }
        });
    }

    private void onImageContentClicked(){
        adapter.onContentClicked(filmModel -> {
            // Each tap makes a new request for the film's full record through its detail URL
            // instead of reusing the grid's model.
            new ContentRequest(fragment.getContext()).onRequestDetailMovie(filmModel.getDetailURL(), new DetailFilmCallBack(){

                @Override
                public void onRequestCallBack(FilmModel m) {
                    Intent intent = new Intent(fragment.getContext(), DetailFilmActivity.class);
                    intent.putExtra(Constant.KEY_FILM, m);
                    fragment.getActivity().startActivity(intent);
                }

                @Override
                public void onDataIsEmpty() {
                    fragment.showToast(fragment.getContext().getString(R.string.no_data));
                }

                @Override
                public void onRequestError(String err) {
                    // Only an error text equal, ignoring case, to
                    // Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED opens the session dialog; any other
                    // error is shown as a toast.
                    if (err.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                        fragment.showAlertDialog(fragment.getContext().getString(R.string.title_session_expired),
                                fragment.getContext().getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                            @Override
                            public void onOK() {
                                // The saved email is removed before logout only when remember-me
                                // is off, so a remembered user's email survives the logout.
                                if (!SharePref.getmInstance(fragment.getContext()).getRememberme())
                                    SharePref.getmInstance(fragment.getContext()).removeEmail();
                                SharePref.getmInstance(fragment.getContext()).logout();
                                fragment.getContext().startActivity(new Intent(fragment.getContext(), LoginActivity.class));
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }else {
                        fragment.showToast(err);
                    }
                }
            });
        });
    }
}
