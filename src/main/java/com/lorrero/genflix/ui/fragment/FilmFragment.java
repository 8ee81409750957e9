/*
 * Binds the film list screen: initItem looks up the RecyclerView, progress bar and scroll-up
 * button in the given root view, then constructs a FilmController with this fragment, which can
 * reach those views through the getters.
 */
package com.lorrero.genflix.ui.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixFragment;
import com.lorrero.genflix.ui.fragment.controller.FilmController;

//region Class
public class FilmFragment extends GenflixFragment {
    //region Variable
    RecyclerView listFilm;
    ProgressBar progressBar;
    FloatingActionButton fabUp;
    //endregion

    //region Method
    public void initItem(View view) {
        //region Define Item
        listFilm = view.findViewById(R.id.fragment_film_list);
        progressBar = view.findViewById(R.id.fragment_film_pBar);
        fabUp = view.findViewById(R.id.fragment_film_up);
        //endregion
        new FilmController(this);
    }

    public FloatingActionButton getFabUp() {
        return fabUp;
    }

    public RecyclerView getListFilm() {
        return listFilm;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public int getLayoutID() {
        // SeriesFragment returns this same layout, so both screens use the same fragment_film view
        // ids.
        return R.layout.fragment_film;
    }
    //endregion
}
//endregion
