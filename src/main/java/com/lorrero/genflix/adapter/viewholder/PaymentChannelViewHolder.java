/*
 * Shows one payment channel row: Glide loads the channel icon into ivImage while the progress bar
 * stays visible, and the channel's description goes into tvTitle. The RequestListener hides the
 * progress bar only when the image is ready. tvTitle, ivImage, ivCeklis and wrapperBackground are
 * public, and setUpToUI does not set the check mark or the background, so any selection styling
 * has to come from code outside this holder.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrero.genflix.R;
import com.lorrero.genflix.model.PaymentChannelModel;

public class PaymentChannelViewHolder extends RecyclerView.ViewHolder {

    View view;

    public TextView tvTitle;

    public ImageView ivImage,ivCeklis;

    ProgressBar pBar;

    public RelativeLayout wrapperBackground;

    public PaymentChannelViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;

        ivImage = view.findViewById(R.id.custom_live_channel_image);
        pBar = view.findViewById(R.id.custom_live_channel_pBar);
        wrapperBackground = view.findViewById(R.id.custom_live_channel_wrapper);
        tvTitle = view.findViewById(R.id.custom_live_channel_title);
        ivCeklis = view.findViewById(R.id.custom_live_channel_ceklis);
    }

    public void setUpToUI(PaymentChannelModel channelModel){
        Glide.with(view.getContext())
                .load(channelModel.getIcon())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide continue its normal failure handling; the
                        // progress bar is not hidden on this path.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pBar.setVisibility(View.GONE);
                        // Returning false leaves Glide to put the drawable into ivImage itself;
                        // returning true would mark the load as handled, and no image would
                        // appear.
                        return false;
                    }
                })
                .into(ivImage);
        // The channel's desc field, not a title field, fills the title view.
        tvTitle.setText(channelModel.getDesc());
    }

}
