/*
 * Callback reporting a series row's title tap and play tap separately.
 */
package com.lorrero.genflix.adapter.listener;

import com.lorrero.genflix.model.SeriesModel;

public interface BodySeriesCallBack {
    void onTitleClicked(SeriesModel series);
    void onPlayClicked(SeriesModel series);
}
