/*
 * Lays out a film detail screen as one list: the selected film as a header row, then a
 * recommendation title row, then one row per recommended film. The view type depends only on the
 * position, and body rows are offset by two into the recommendation list. The two setter methods
 * store the click callbacks, and each holder receives them when it is created.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.BodyContentCallBack;
import com.lorrero.genflix.adapter.listener.HeaderContentCallBack;
import com.lorrero.genflix.adapter.viewholder.BodyDetailFilmViewHolder;
import com.lorrero.genflix.adapter.viewholder.HeaderDetailFilmViewHolder;
import com.lorrero.genflix.adapter.viewholder.RecommendationTitleViewHolder;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class DetailFilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<FilmModel> data = new ArrayList<>();
    FilmModel film;
    HeaderContentCallBack headerListener;
    BodyContentCallBack bodyListener;

    public DetailFilmAdapter(Context context, FilmModel film, ArrayList<FilmModel> data) {
        this.context = context;
        this.film = film;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is always the header and position 1 the title row; for example, with three
        // recommendations, positions 2 to 4 are body rows.
        if (position == 0)
            return Constant.HEADER;
        else if (position == 1)
            return Constant.MIDDLE;
        else
            return Constant.BODY;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The title row holder matches neither branch, so it stays as inflated and is never bound;
        // body rows read index position - 2.
        if (holder instanceof HeaderDetailFilmViewHolder)
            ((HeaderDetailFilmViewHolder) holder).setUpToUI(film);
        else if (holder instanceof BodyDetailFilmViewHolder)
            ((BodyDetailFilmViewHolder) holder).setUpToUI(data.get(position - 2));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == Constant.HEADER) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.custom_header_detail_film, null);
            // The listener is read when the holder is created, so onHeaderClicked has to be called
            // before holders exist, or this header keeps the earlier value, possibly null.
            return new HeaderDetailFilmViewHolder(view, headerListener);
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
    public int getItemCount() {
        // Two extra rows hold the header and the title, so an empty recommendation list still
        // gives a count of 2.
        return data.size() + 2;
    }

    public void onHeaderClicked(HeaderContentCallBack clickObjectHeader) {
        headerListener = clickObjectHeader;
    }

    public void onBodyClicked(BodyContentCallBack clickObjectBody) {
        bodyListener = clickObjectBody;
    }
}
