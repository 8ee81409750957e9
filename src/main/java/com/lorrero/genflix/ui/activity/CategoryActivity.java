/*
 * Category list screen: initItem binds the no-data label, title, back button and RecyclerView,
 * then creates CategoryController, which reaches them through the getters.
 */
package com.lorrero.genflix.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.CategoryController;

public class CategoryActivity extends GenflixActivity {

    TextView tvNoData;
    TextView tvTitle;
    ImageButton ivBack;
    RecyclerView listCategory;

    @Override
    public void initItem() {
        tvNoData = (TextView) findViewById(R.id.category_nodata);
        tvTitle = (TextView) findViewById(R.id.category_title);
        ivBack = (ImageButton) findViewById(R.id.category_back);
        listCategory = (RecyclerView) findViewById(R.id.category_list);
        // The controller is not stored, so this activity cannot forward lifecycle callbacks to it
        // as AccountActivity does.
        new CategoryController(this);
    }

    public TextView getTvNoData() {
        return tvNoData;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageButton getIvBack() {
        return ivBack;
    }

    public RecyclerView getListCategory() {
        return listCategory;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_category;
    }
}
