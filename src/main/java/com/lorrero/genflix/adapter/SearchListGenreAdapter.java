/*
 * Shows one row per GenreModel from the layout_search layout, passing the StringCallBack into each
 * SearchListGenreViewHolder when it is made.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.StringCallBack;
import com.lorrero.genflix.adapter.viewholder.SearchListGenreViewHolder;
import com.lorrero.genflix.model.GenreModel;

import java.util.ArrayList;

public class SearchListGenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<GenreModel> data = new ArrayList<>();
    Context context;
    StringCallBack listener;

    public SearchListGenreAdapter(Context context, ArrayList<GenreModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search, parent, false);
        // The listener field is read at creation time, so onGenreClicked has to be called before
        // holders are built. Changing it later does not reach holders that already exist.
        return new SearchListGenreViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchListGenreViewHolder) {
            ((SearchListGenreViewHolder) holder).onSetupToUI(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only stores the listener, which takes effect for holders created after this call.
     */
    public void onGenreClicked(StringCallBack listener){
        this.listener = listener;
    }
}
