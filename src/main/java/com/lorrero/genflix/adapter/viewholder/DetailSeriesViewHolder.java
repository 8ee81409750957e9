/*
 * Holds a series row's title and play views. setUpToUI sets only the title text from the
 * SeriesModel. The play icon and the stored BodySeriesCallBack are not touched there.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.BodySeriesCallBack;
import com.lorrero.genflix.model.SeriesModel;

public class DetailSeriesViewHolder extends RecyclerView.ViewHolder {
    View view;
    /**
     * These are public, so code outside the holder can reach the views directly.
     */
    public ImageView ivPlay;
    public TextView tvTitle;
    BodySeriesCallBack listener;

    public DetailSeriesViewHolder(View itemView, BodySeriesCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        tvTitle = (TextView) itemView.findViewById(R.id.custom_list_series_title);
        ivPlay = (ImageView) itemView.findViewById(R.id.custom_list_series_ivplay);
    }

    public void setUpToUI(SeriesModel seriesModel) {
        tvTitle.setText(seriesModel.getTitle());
    }
}
