/*
 * Binds one FilmModel to a poster tile for the BodyContentCallBack given at construction.
 * setUpToUI reads the small poster address from the film's JSON poster string and loads it with
 * Glide under a placeholder. It then sets the image's margins and height and routes taps to the
 * callback. The view and callback are kept from construction, so each bind reuses them.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.BodyContentCallBack;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.model.FilmModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyDetailFilmViewHolder extends RecyclerView.ViewHolder {
    View view;
    ImageView ivImage;
    BodyContentCallBack listener;

    public BodyDetailFilmViewHolder(View itemView, BodyContentCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        ivImage = (ImageView) itemView.findViewById(R.id.custom_film_image);
    }

    public void setUpToUI(FilmModel filmModel) {
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_default_image);
        options.fitCenter();
        String url;
        // The poster is a JSON object string, and only its "s" key is read, so '{"s":"a.jpg"}'
        // yields "a.jpg".
        try {
            url = new JSONObject(filmModel.getPoster()).getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
            // On a malformed poster or a missing "s" key, the literal "abc" is loaded instead, so
            // the bind still runs to the end.
            url = "abc";
        }
        Glide.with(view.getContext()).load(url).apply(options).into(ivImage);
        // The cast needs the image's parent to be a RelativeLayout; other layout params throw
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        layoutParams.setMargins(Helper.getDp(view.getContext(), 5), Helper.getDp(view.getContext(), 5),
                Helper.getDp(view.getContext(), 5), Helper.getDp(view.getContext(), 5));
        // The height comes from Helper.getHeightIcon rather than from the poster's own size.
        layoutParams.height = Helper.getHeightIcon(this.view.getContext());
        ivImage.setLayoutParams(layoutParams);
        // Each bind replaces this listener, so a recycled holder reports the film from its latest
        // bind.
        ivImage.setOnClickListener(v -> {
                listener.onContentClicked(filmModel);
        });

    }
}
