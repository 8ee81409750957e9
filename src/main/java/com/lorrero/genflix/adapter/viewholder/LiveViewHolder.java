/*
 * Binds one live-channel tile. It loads the logo from the "s" URL inside the JSON poster string
 * and hides the loading spinner once the image is ready. It then sets the title and picks at most
 * one of two overlays, locked or coming soon, from the channel's restriction and player fields.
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
import com.lorrero.genflix.model.FilmModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public, unlike the other views, and not changed by setUpToUI.
     */
    public RelativeLayout wrapperBackground;
    public ImageView ivImage;
    public TextView tvTitle;
    public ImageView ivCeklis;
    ImageView ivComingsoon, ivLocked;
    ProgressBar pBar;
    View view;

    public LiveViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;

        ivImage = (ImageView) itemView.findViewById(R.id.custom_live_channel_image);
        ivComingsoon = (ImageView) itemView.findViewById(R.id.custom_live_channel_comingsoon);
        pBar = (ProgressBar) itemView.findViewById(R.id.custom_live_channel_pBar);
        wrapperBackground = (RelativeLayout) itemView.findViewById(R.id.custom_live_channel_wrapper);
        tvTitle = (TextView) itemView.findViewById(R.id.custom_live_channel_title);
        ivCeklis = (ImageView) itemView.findViewById(R.id.custom_live_channel_ceklis);
        ivLocked = (ImageView) itemView.findViewById(R.id.custom_live_channel_lock);
    }

    public void setUpToUI(FilmModel film) {
        String urlImage = "";
        // A poster that is not JSON or has no "s" key only logs, which leaves urlImage empty.
        try {
            JSONObject jsonImage = new JSONObject(film.getPoster());
            urlImage = jsonImage.getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner is hidden only on success and stays visible if the load fails. Both
        // callbacks return false, so Glide still delivers the image or its failure result to
        // ivImage as usual.
        Glide.with(view.getContext()).load(urlImage).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                pBar.setVisibility(View.GONE);
                return false;
            }
        }).into(ivImage);
        tvTitle.setText(film.getTitle());

        // Order matters: premium with an empty player shows the lock, any other empty player shows
        // coming soon, and a non-empty player hides both. The first check uses equals and the
        // second equalsIgnoreCase, which give the same result against an empty string.
        if (film.getPlay_restrict().equalsIgnoreCase("premium") && film.getPlayer().equals("")) {
            ivLocked.setVisibility(View.VISIBLE);
            ivComingsoon.setVisibility(View.GONE);
        } else if (film.getPlayer().equalsIgnoreCase("")) {
            ivComingsoon.setVisibility(View.VISIBLE);
            ivLocked.setVisibility(View.GONE);
        } else {
            ivLocked.setVisibility(View.GONE);
            ivComingsoon.setVisibility(View.GONE);
        }
    }
}
