/*
 * Shows a list of PaymentChannelModel rows and marks one chosen row with a check image. Tapping a
 * row's background or its image sends that model to the PaymentChannelCallBack, stores the row's
 * position in row_index and redraws every row. Each rebind then shows the check only on the stored
 * position. The callback must be set through onChannelClicked before the first tap, because the
 * click handlers call it directly.
 */
package com.lorrero.genflix.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.PaymentChannelCallBack;
import com.lorrero.genflix.adapter.viewholder.PaymentChannelViewHolder;
import com.lorrero.genflix.model.PaymentChannelModel;

import java.util.ArrayList;

public class PaymentChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<PaymentChannelModel> data = new ArrayList<>();
    Context context;
    PaymentChannelCallBack listener;
    /**
     * Position of the chosen row. A value of -1 means none is chosen, so no row shows the check
     * until the first tap.
     */
    int row_index = -1;

    public PaymentChannelAdapter(Context context, ArrayList<PaymentChannelModel> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_live_channel, parent, false);
        // Replaces the inflated layout params so each row fills the list's width and is as tall as
        // its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PaymentChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaymentChannelViewHolder) {
            final PaymentChannelViewHolder viewHolder = ((PaymentChannelViewHolder) holder);

            viewHolder.setUpToUI(data.get(position));

            viewHolder.wrapperBackground.setOnClickListener(view -> {
                listener.onChannelClicked(data.get(position));
                row_index = position;
                // A full redraw is needed so the row that held the check before also rebinds and
                // hides it.
                notifyDataSetChanged();
            });

            viewHolder.ivImage.setOnClickListener(view -> {
                listener.onChannelClicked(data.get(position));
                row_index = position;
                notifyDataSetChanged();
            });

            int sdk = android.os.Build.VERSION.SDK_INT;

            // Visibility is set in both branches because recycled holders keep whatever state
            // their last row left on them.
            if (row_index == position) {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.ivCeklis.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivCeklis.setVisibility(View.VISIBLE);
                }
            } else {
                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.ivCeklis.setVisibility(View.GONE);
                } else {
                    viewHolder.ivCeklis.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void onChannelClicked(PaymentChannelCallBack listener){
        this.listener = listener;
    }

}
