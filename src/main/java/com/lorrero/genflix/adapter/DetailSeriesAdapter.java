/*
 * Builds a series detail list with five kinds of row in a fixed order: the current film as header,
 * an episodes title, one row per series entry, a recommendation title, then the recommended films.
 * The position ranges come from the series list size, and getItemViewType, onBindViewHolder and
 * getItemCount all use the same offset arithmetic. Episode rows mark the entry whose title matches
 * the current film, and the other entries become clickable through the series callback.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.BodyContentCallBack;
import com.lorrero.genflix.adapter.listener.BodySeriesCallBack;
import com.lorrero.genflix.adapter.listener.HeaderContentCallBack;
import com.lorrero.genflix.adapter.viewholder.BodyDetailFilmViewHolder;
import com.lorrero.genflix.adapter.viewholder.DetailSeriesViewHolder;
import com.lorrero.genflix.adapter.viewholder.HeaderDetailFilmViewHolder;
import com.lorrero.genflix.adapter.viewholder.RecommendationTitleViewHolder;
import com.lorrero.genflix.adapter.viewholder.SeriesEpisodeViewHolder;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.model.FilmModel;
import com.lorrero.genflix.model.SeriesModel;

import java.util.ArrayList;

public class DetailSeriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<FilmModel> data = new ArrayList<>();
    ArrayList<SeriesModel> seriesData = new ArrayList<>();
    FilmModel filmModel;
    HeaderContentCallBack headerContentCallBack;
    BodyContentCallBack bodyListener;
    /**
     * Read both when holders are created and inside the click lambdas set up during binding.
     */
    BodySeriesCallBack bodySeriesListener;

    public DetailSeriesAdapter(Context context, FilmModel filmModel, ArrayList<FilmModel> data, ArrayList<SeriesModel> seriesData) {
        this.context = context;
        this.filmModel = filmModel;
        this.data = data;
        this.seriesData = seriesData;
    }

    @Override
    public int getItemViewType(int position) {

        // With three series entries: 0 is the header, 1 the episodes title, 2 to 4 the series
        // rows, 5 the recommendation title, and 6 onward the recommended films. With no entries,
        // position 2 becomes the recommendation title and films start at 3.
        if (position == 0)
            return Constant.HEADER;
        else if (position == 1)
            return Constant.SERIAL_TEXT;
        else if (position > 1 && position <= seriesData.size() + 1)
            return Constant.SERIAL_LAYOUT;
        else if (position > seriesData.size() && position <= seriesData.size() + 2)
            return Constant.MIDDLE;
        else
            return Constant.BODY;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == Constant.HEADER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.custom_header_detail_film, null);
            // Holders receive their callbacks when created, so the three setters below must run
            // before the list first creates holders.
            return new HeaderDetailFilmViewHolder(view, headerContentCallBack);
        } else if (viewType == Constant.SERIAL_TEXT) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_text_episode, null);
            return new SeriesEpisodeViewHolder(view);
        } else if (viewType == Constant.SERIAL_LAYOUT) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.custom_list_series, null);
            return new DetailSeriesViewHolder(view, bodySeriesListener);
        } else if (viewType == Constant.MIDDLE) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_text_recommendation, null);
            return new RecommendationTitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.custom_film, null);
            return new BodyDetailFilmViewHolder(view, bodyListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Series rows use index position - 2 and film rows use position - (size + 3), which
        // matches the layout in getItemViewType; the two title rows are not bound.
        if (holder instanceof HeaderDetailFilmViewHolder)
            ((HeaderDetailFilmViewHolder) holder).setUpToUI(filmModel);

        else if (holder instanceof DetailSeriesViewHolder) {
            ((DetailSeriesViewHolder) holder).setUpToUI(seriesData.get(position - 2));

            // The titles are compared without regard to case. The matching episode shows a check
            // icon and its play icon and title stop being clickable. Every other entry shows a
            // play icon and sends its own series entry to the callback.
            if (seriesData.get(position - 2).getTitle().equalsIgnoreCase(filmModel.getTitle())) {
                ((DetailSeriesViewHolder) holder).ivPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ceklis));
                ((DetailSeriesViewHolder) holder).ivPlay.setClickable(false);
                ((DetailSeriesViewHolder) holder).tvTitle.setClickable(false);
            } else {
                ((DetailSeriesViewHolder) holder).ivPlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_play_rounded));
                ((DetailSeriesViewHolder) holder).ivPlay.setOnClickListener(view -> bodySeriesListener.onTitleClicked(seriesData.get(position - 2)));
                ((DetailSeriesViewHolder) holder).tvTitle.setOnClickListener(view -> bodySeriesListener.onTitleClicked(seriesData.get(position - 2)));
            }
        } else if (holder instanceof BodyDetailFilmViewHolder)
            ((BodyDetailFilmViewHolder) holder).setUpToUI(data.get(position - (seriesData.size() + 3)));
    }

    @Override
    public int getItemCount() {
        // Three fixed rows (the header and the two titles) plus both lists.
        return data.size() + seriesData.size() + 3;
    }

    public void onHeaderClicked(HeaderContentCallBack headerContentCallBack) {
        this.headerContentCallBack = headerContentCallBack;
    }

    public void onRecommendationClicked(BodyContentCallBack BodyListener) {
        this.bodyListener = BodyListener;
    }

    public void onSeriesListClicked(BodySeriesCallBack seriesListener) {
        this.bodySeriesListener = seriesListener;
    }
}
