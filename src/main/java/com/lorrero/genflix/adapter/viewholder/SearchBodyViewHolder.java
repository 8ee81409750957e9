/*
 * Binds one search result row. The FilmModel poster field is a JSON string whose "s" key holds the
 * image address, which Glide loads with a placeholder. Title and synopsis fill the two text views.
 * A tap anywhere on the row passes the film to ContentCallBack.onContentFilmClicked.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentCallBack;
import com.lorrero.genflix.model.FilmModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBodyViewHolder extends RecyclerView.ViewHolder {

    View view;

    TextView tvTitle,tvDesc;

    ImageView ivImage;

    ContentCallBack contentListener;

    public SearchBodyViewHolder(View itemView, ContentCallBack contentListener) {
        super(itemView);

        this.view = itemView;
        this.contentListener = contentListener;

        ivImage = view.findViewById(R.id.custom_search_image);
        tvTitle = view.findViewById(R.id.custom_search_title);
        tvDesc = view.findViewById(R.id.custom_search_desc);
    }

    public void setUpToUI(FilmModel filmModel){
        // mImage keeps this initial value if the poster is not valid JSON or has no "s" key;
        // getString throws JSONException for a missing key, which is caught here and only logged.
        String mImage = "";
        try {
            JSONObject jsonObject = new JSONObject(filmModel.getPoster());
            mImage = jsonObject.getString("s");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestOptions options = new RequestOptions();
        // The placeholder drawable shows until the image arrives; fitCenter scales the whole image
        // to fit inside the view without cropping.
        options.placeholder(R.drawable.ic_default_image);
        options.fitCenter();

        Glide.with(view.getContext())
                .load(mImage)
                .apply(options)
                .into(ivImage);

        tvTitle.setText(filmModel.getTitle());
        tvDesc.setText(filmModel.getSynopsis());

        // A new listener replaces the old one on every bind, so a reused row reports the film it
        // currently shows.
        view.setOnClickListener(view -> {
            // click here
            contentListener.onContentFilmClicked(filmModel);
        });
    }

}
