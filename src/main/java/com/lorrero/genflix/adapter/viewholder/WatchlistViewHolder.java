/*
 * Binds one watchlist poster tile. It reads the "s" image address from the film's poster JSON and
 * loads it with Glide. It then gives the image view margins from Helper.getDp(context, 5) and a
 * height from Helper.getHeightIcon. Finally it sends taps on the image to ContentCallBack.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentCallBack;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.model.FilmModel;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistViewHolder extends RecyclerView.ViewHolder {

    View view;

    ImageView ivImage;

    ContentCallBack listener;

    public WatchlistViewHolder(View itemView, ContentCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;

        ivImage = view.findViewById(R.id.custom_film_image);
    }

    public void setUpToUI(FilmModel model){

        String mImage = "";
        try {
            JSONObject jsonObject = new JSONObject(model.getPoster());
            // A missing "s" key or malformed poster JSON throws JSONException, which is caught and
            // logged, and mImage keeps its initial value.
            mImage = jsonObject.getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_default_image);
        options.fitCenter();

        Glide.with(view.getContext())
                .load(mImage)
                .apply(options)
                .into(ivImage);

        // The cast requires the image view's parent to be a RelativeLayout; with any other parent
        // this throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();

        // The same Helper.getDp(context, 5) value goes on all four sides.
        params.setMargins(Helper.getDp(view.getContext(),5),Helper.getDp(view.getContext(),5),Helper.getDp(view.getContext(),5),Helper.getDp(view.getContext(),5));

        params.height = Helper.getHeightIcon(view.getContext());

        // Setting the params again makes the view apply the changed margins and height; editing
        // the params object alone does not request a new layout.
        ivImage.setLayoutParams(params);

        // Only the poster image, not the whole row, responds to taps; each bind replaces the
        // listener, so a reused tile reports its current film.
        ivImage.setOnClickListener(view -> {
            // click here
            listener.onContentFilmClicked(model);
        });
    }

}
