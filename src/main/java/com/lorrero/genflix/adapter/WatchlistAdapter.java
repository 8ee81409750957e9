/*
 * Shows one WatchlistViewHolder per FilmModel using the custom_film layout, giving each holder the
 * ContentCallBack when it is created.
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
import com.lorrero.genflix.adapter.viewholder.WatchlistViewHolder;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class WatchlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<FilmModel> data = new ArrayList<>();
    Context context;
    ContentCallBack listener;

    public WatchlistAdapter(Context context, ArrayList<FilmModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so layout attributes on the XML root are not
        // applied as layout params. The listener is read here, so onContentClicked has to be
        // called before holders are made.
        View view  = LayoutInflater.from(context).inflate(R.layout.custom_film, null);
        return new WatchlistViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WatchlistViewHolder) {
            ((WatchlistViewHolder) holder).setUpToUI(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void onContentClicked(ContentCallBack listener){
        this.listener = listener;
    }
}
