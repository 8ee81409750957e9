/*
 * Fills a carousel page from a CarouselModel read from the fragment's arguments under
 * Constant.KEY_DATA. The constructor loads the poster first, then sets the title, favourite and
 * rating texts and hides detail sections by item type, so the fragment's views must already exist
 * when it is built.
 */
package com.lorrero.genflix.ui.fragment.controller;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorrero.genflix.R;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.model.CarouselModel;
import com.lorrero.genflix.ui.fragment.CarouselFragment;

public class CarouselController {
    CarouselFragment fragment;
    CarouselModel carouselModel;

    public CarouselController(CarouselFragment fragment){
        this.fragment = fragment;
        // Must run before setImage and setUpUI, which both read carouselModel.
        carouselModel = fragment.getArguments().getParcelable(Constant.KEY_DATA);
        setImage();
        setUpUI();
    }

    private void setUpUI(){
        fragment.getTvTitle().setText(carouselModel.getTitle());
        // Marks the title view selected, which a TextView needs for marquee scrolling when its
        // layout enables it.
        fragment.getTvTitle().setSelected(true);
        fragment.getTvLove().setText(carouselModel.getFavorite());
        fragment.getTvRating().setText(carouselModel.getRating());

        // Type is compared ignoring case: an "ads" item hides the whole detail wrapper, "live" and
        // "category" hide only the favourite and rating block, and any other type keeps both
        // visible.
        if (carouselModel.getType().equalsIgnoreCase("ads")) fragment.getWrapperDetail().setVisibility(View.GONE);
        else if (carouselModel.getType().equalsIgnoreCase("live")) fragment.getWrapperLoveRating().setVisibility(View.GONE);
        else if (carouselModel.getType().equalsIgnoreCase("category")) fragment.getWrapperLoveRating().setVisibility(View.GONE);
    }

    private void setImage(){
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        options.placeholder(R.color.headertransparent);
        // Uses the third poster entry, so getPoster() must hold at least three items.
        Glide.with(fragment.getContext()).load(carouselModel.getPoster()[2]).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; the progress bar stays visible
                // after a failed load.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                fragment.getPbar().setVisibility(View.GONE);
                return false;
            }
        }).apply(options).into(fragment.getIvImage());
    }
}
