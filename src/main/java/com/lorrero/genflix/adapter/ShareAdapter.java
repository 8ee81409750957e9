/*
 * Shows one ShareViewHolder per ShareModel using the custom_bottom_dialog row layout. It hands the
 * ContentShareCallBack to each holder when the holder is created.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentShareCallBack;
import com.lorrero.genflix.adapter.viewholder.ShareViewHolder;
import com.lorrero.genflix.model.ShareModel;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ShareModel> data = new ArrayList<>();
    Context context;
    ContentShareCallBack listener;

    public ShareAdapter(Context context, ArrayList<ShareModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so the row's XML root layout attributes are not
        // applied as layout params. The listener field is read here, so onSosmedClicked must be
        // called first for new holders to receive it.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_bottom_dialog, null);
        return new ShareViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareViewHolder) {
            ((ShareViewHolder) holder).setUpToUI(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void onSosmedClicked(ContentShareCallBack listener){
        this.listener  = listener;
    }
}
