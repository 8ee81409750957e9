/*
 * Binds one downloaded-video tile. The poster is read as a local file path and decoded, and the
 * image gets 5dp margins and the home icon height. A tap goes to the ContentCallBack and a long
 * press goes to the OnLongClickObject.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentCallBack;
import com.lorrero.genflix.adapter.listener.OnLongClickObject;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.model.FilmModel;

public class OfflineVideoViewHolder extends RecyclerView.ViewHolder {

    View view;
    ContentCallBack listener;
    OnLongClickObject onLongListener;

    ImageView ivImage;

    public OfflineVideoViewHolder(View itemView, ContentCallBack listener, OnLongClickObject onLongClickObject) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        this.onLongListener = onLongClickObject;
        ivImage = (ImageView) itemView.findViewById(R.id.custom_film_image);
    }

    public void setUpToUI(FilmModel data) {

        // decodeFile returns null when the path cannot be decoded, and setting that null clears
        // the image.
        Bitmap myBitmap = BitmapFactory.decodeFile(data.getPoster());
        ivImage.setImageBitmap(myBitmap);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
        imageParams.setMargins(Helper.getDp(view.getContext(), 5),
                Helper.getDp(view.getContext(), 5),
                Helper.getDp(view.getContext(), 5),
                Helper.getDp(view.getContext(), 5));
        // Only the height is set here; the width stays as the layout gives it.
        imageParams.height = Helper.getHeightIcon(view.getContext());
        ivImage.setLayoutParams(imageParams);

        ivImage.setOnClickListener(v -> listener.onContentFilmClicked(data));

        // Returning true consumes the long press, so the tap listener does not also fire.
        ivImage.setOnLongClickListener(v -> {
            onLongListener.onLongClicked(data);
            return true;
        });
    }
}
