/*
 * Callback handing a GenflixCarousel and a LinearLayout to the implementer for setup.
 */
package com.lorrero.genflix.adapter.listener;

import android.widget.LinearLayout;

import com.lorrero.genflix.extend.GenflixCarousel;

public interface CarouselCallBack {
    void onSettingCarousel(GenflixCarousel genflixCarousel, LinearLayout linearLayout);
}
