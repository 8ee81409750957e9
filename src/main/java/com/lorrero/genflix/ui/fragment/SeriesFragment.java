/*
 * Binds the series list screen: initItem looks up the list, progress bar and scroll-up button and
 * constructs a SeriesController with this fragment, which can reach them through the getters.
 */
package com.lorrero.genflix.ui.fragment;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixFragment;
import com.lorrero.genflix.ui.fragment.controller.SeriesController;

//region Class
public class SeriesFragment extends GenflixFragment {
    //region Variable
    FloatingActionButton fabUp;
    RecyclerView listSeries;
    ProgressBar progressBar;
    //endregion

    //region Method
    public void initItem(View view) {
        //region Define Item
        fabUp = view.findViewById(R.id.fragment_film_up);
        // Like fabUp above, these use fragment_film ids, which match the fragment_film layout that
        // getLayoutID returns for this screen.
        listSeries = view.findViewById(R.id.fragment_film_list);
        progressBar = view.findViewById(R.id.fragment_film_pBar);
        //endregion
        new SeriesController(this);
    }

    public FloatingActionButton getFabUp() {
        return fabUp;
    }

    public RecyclerView getListSeries() {
        return listSeries;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_film;
    }
    //endregion
}
//endregion
