/*
 * Lists the films of a home section, binding each entry together with one isContinue flag fixed at
 * construction. Each holder receives the click callback when it is created, so
 * onContentImageHomeClicked should be called before the rows are built.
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
import com.lorrero.genflix.adapter.viewholder.HomeContentViewHolder;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class HomeContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<FilmModel> data = new ArrayList<>();
    /**
     * Holds the same value for every row, and it cannot change after construction because no
     * setter exists.
     */
    boolean isContinue;
    ContentCallBack listener;

    public HomeContentAdapter(Context context, ArrayList<FilmModel> data, boolean isContinue) {
        this.context = context;
        this.data = data;
        this.isContinue = isContinue;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.custom_film, null);
        return new HomeContentViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Passes the flag to each holder unchanged; HomeContentViewHolder decides how it affects
        // the row.
        if (holder instanceof HomeContentViewHolder)
            ((HomeContentViewHolder) holder).setUpToUI(data.get(position),isContinue);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void onContentImageHomeClicked(ContentCallBack listener) {
        this.listener = listener;
    }
}
