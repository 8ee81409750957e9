/*
 * Binds the views of the carousel item layout. initItem looks up the image, progress bar, detail
 * and rating wrappers and the three text fields in the given root view, then constructs a
 * CarouselController with this fragment. The getters are how that controller, or any other holder
 * of the fragment, reaches these views.
 */
package com.lorrero.genflix.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixFragment;
import com.lorrero.genflix.ui.fragment.controller.CarouselController;

//region Class
public class CarouselFragment extends GenflixFragment {
    //region Variable
    RelativeLayout wrapperDetail;
    TextView tvTitle, tvRating, tvLove;
    ImageView ivImage;
    ProgressBar pbar;
    LinearLayout wrapperLoveRating;
    //endregion

    //region Method
    public void initItem(View view) {
        ivImage = view.findViewById(R.id.layout_carousel_image);
        pbar = view.findViewById(R.id.layout_carousel_pbar);
        wrapperDetail = view.findViewById(R.id.layout_carousel_wrapper_detail);
        wrapperLoveRating = view.findViewById(R.id.layout_carousel_wrapper_rating_love);
        tvTitle = view.findViewById(R.id.layout_carousel_title);
        tvRating = view.findViewById(R.id.layout_carousel_tvrating);
        tvLove = view.findViewById(R.id.layout_carousel_tvlove);
        // Constructed only after all seven views are assigned, so the fragment it receives already
        // returns them from its getters.
        new CarouselController(this);
    }

    public LinearLayout getWrapperLoveRating() {
        return wrapperLoveRating;
    }

    public RelativeLayout getWrapperDetail() {
        return wrapperDetail;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvRating() {
        return tvRating;
    }

    public TextView getTvLove() {
        return tvLove;
    }

    public ImageView getIvImage() {
        return ivImage;
    }

    public ProgressBar getPbar() {
        return pbar;
    }

    @Override
    public int getLayoutID() {
        // The layout that must contain every id looked up in initItem; findViewById returns null
        // for any id it lacks, and the matching getter then returns null too.
        return R.layout.layout_carousel;
    }
    //endregion
}
//endregion
