/*
 * Lists offline videos, one row per film model, with separate tap and long-press callbacks. Each
 * OfflineVideoViewHolder receives both callbacks when it is created, so onImageClicked and
 * onLongImageClicked need to be called before the list creates its rows.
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
import com.lorrero.genflix.adapter.listener.OnLongClickObject;
import com.lorrero.genflix.adapter.viewholder.OfflineVideoViewHolder;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class OfflineVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<FilmModel> data = new ArrayList<>();
    ContentCallBack listener;
    /**
     * The long-press callback, separate from the tap callback above; both start as null.
     */
    OnLongClickObject onLongListener;

    public OfflineVideoAdapter(Context context, ArrayList<FilmModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_film, null);
        // Each holder keeps the values these fields have at this moment, so later setter calls do
        // not reach existing holders.
        return new OfflineVideoViewHolder(view, listener, onLongListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OfflineVideoViewHolder)
            ((OfflineVideoViewHolder) holder).setUpToUI(data.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows, because no header or footer is added.
        return data.size();
    }

    public void onImageClicked(ContentCallBack contentListener) {
        listener = contentListener;
    }

    public void onLongImageClicked(OnLongClickObject longListener) {
        onLongListener = longListener;
    }
}
