/*
 * Renders home screen sections, one row per category model, each bound through
 * HomeViewHolder.setupToUI. A single body-content callback, set through onBodyContentClicked, is
 * passed to every holder when it is created, so it must be registered before the rows are created
 * if they are to receive it.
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
import com.lorrero.genflix.adapter.viewholder.HomeViewHolder;
import com.lorrero.genflix.model.CategoryModel;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<CategoryModel> data = new ArrayList<>();
    BodyContentCallBack listener;


    public HomeAdapter(Context context, ArrayList<CategoryModel> data) {
        this.context = context;
        this.data = data;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent without attaching to it, then given explicit layout params
        // so each row spans the full width and wraps its height.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_home, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new HomeViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Only HomeViewHolder instances are bound, because this adapter creates no other kind.
        if (holder instanceof HomeViewHolder)
            ((HomeViewHolder) holder).setupToUI(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void onBodyContentClicked(BodyContentCallBack contentCallBack) {
        listener = contentCallBack;
    }
}
