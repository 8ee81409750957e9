/*
 * Binds each TelcoModel in the given list to a RegisterTelcoListViewHolder built from the
 * custom_telco_list layout. The adapter keeps the caller's list reference, so the row count
 * follows that list's current size.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.viewholder.RegisterTelcoListViewHolder;
import com.lorrero.genflix.model.TelcoModel;

import java.util.ArrayList;

public class RegisterTelcoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<TelcoModel> data = new ArrayList<>();
    Context context;

    public RegisterTelcoListAdapter(Context context, ArrayList<TelcoModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so layout attributes on the XML root are not
        // turned into RecyclerView layout params here.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_telco_list, null);
        return new RegisterTelcoListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only holders of this type are bound, and this adapter creates no other kind.
        if (holder instanceof RegisterTelcoListViewHolder) {
            ((RegisterTelcoListViewHolder) holder).setUpToUI(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
