/*
 * Shows a flat list of films, one FilmViewHolder per entry in list order. Each holder captures the
 * click callback set through onContentClicked when it is created, so the callback should be
 * registered before the list builds its rows.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentCallBack;
import com.lorrero.genflix.adapter.viewholder.FilmViewHolder;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class FilmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<FilmModel> data = new ArrayList<>();
    ContentCallBack listener;

    public FilmAdapter(Context context, ArrayList<FilmModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_film, null);
        // Holders created before onContentClicked is called keep the previous callback value,
        // which starts as null.
        return new FilmViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FilmViewHolder)
            ((FilmViewHolder) holder).setUpToUI(data.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, because no header or footer is added.
        return data.size();
    }

    public void onContentClicked(ContentCallBack contentListener) {
        listener = contentListener;
    }
}
