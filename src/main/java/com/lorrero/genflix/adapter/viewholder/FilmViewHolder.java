/*
 * Binds a FilmModel to a poster tile in lists that report taps through ContentCallBack. The small
 * poster address is parsed from the film's JSON poster string and loaded with Glide under a
 * placeholder. The image then gets 5 dp margins and a height from Helper.getHeightIcon before its
 * click is wired.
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

public class FilmViewHolder extends RecyclerView.ViewHolder {
    View view;
    ImageView ivImage;
    ContentCallBack listener;

    public FilmViewHolder(View itemView, ContentCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        ivImage = (ImageView) itemView.findViewById(R.id.custom_film_image);
    }

    public void setUpToUI(FilmModel filmModel) {
        // Stays empty when the poster cannot be parsed or lacks the "s" key, and the load still
        // runs with it.
        String url = "";
        try {
            url = new JSONObject(filmModel.getPoster()).getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_default_image);
        options.fitCenter();
        Glide.with(view.getContext()).load(url).apply(options).into(ivImage);
        // Requires a RelativeLayout parent; the cast throws otherwise.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.setMargins(Helper.getDp(view.getContext(), 5), Helper.getDp(view.getContext(), 5),
                Helper.getDp(view.getContext(), 5), Helper.getDp(view.getContext(), 5));
        layoutParams.height = Helper.getHeightIcon(this.view.getContext());
        // Reassigning the params applies the new margins and height to the view.
        ivImage.setLayoutParams(layoutParams);
        // This is set on every bind, so the callback gets the film bound last to this holder.
        ivImage.setOnClickListener(v -> {
            listener.onContentFilmClicked(filmModel);
        });

    }
}
