/*
 * Binds the home screen and passes lifecycle events on to its controller. initItem looks up the
 * content list and the carousel header, then creates and stores the HomeController that onResume,
 * onPause and onActivityResult later call. The controller is only assigned in initItem, so those
 * callbacks depend on it having run first.
 */
package com.lorrero.genflix.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixFragment;
import com.lorrero.genflix.extend.GenflixCarousel;
import com.lorrero.genflix.ui.fragment.controller.HomeController;

//region Class
public class HomeFragment extends GenflixFragment {
    //region Variable
    GenflixCarousel carousel;
    RecyclerView listLayout;
    HomeController controller;
    //endregion

    //region Method
    public void initItem(View view) {
        //region Define Item
        listLayout = view.findViewById(R.id.home_list_content);
        carousel = view.findViewById(R.id.custom_home_header_view_pager);
        //endregion
        controller = new HomeController(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass method is not called, so only the controller sees the result.
        controller.onActivityResult(requestCode, resultCode, data);
    }

    public GenflixCarousel getCarousel() {
        return carousel;
    }

    public RecyclerView getListLayout() {
        return listLayout;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_home;
    }
    //endregion
}
//endregion
