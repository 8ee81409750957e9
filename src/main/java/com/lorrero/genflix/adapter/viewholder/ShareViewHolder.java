/*
 * Binds one sharing option in a bottom dialog: the model gives an icon resource and a name. Only
 * the icon responds to taps, not the text or the row; a tap passes the ShareModel to
 * ContentShareCallBack.onSosmedClicked.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.ContentShareCallBack;
import com.lorrero.genflix.model.ShareModel;

public class ShareViewHolder extends RecyclerView.ViewHolder {

    View view;

    TextView tvText;

    ImageView ivImage;

    ContentShareCallBack listener;

    public ShareViewHolder(View itemView, ContentShareCallBack listener) {
        super(itemView);

        this.view = itemView;
        this.listener = listener;

        ivImage = view.findViewById(R.id.custom_bottom_dialog_image);
        tvText = view.findViewById(R.id.custom_bottom_dialog_text);
    }

    public void setUpToUI(ShareModel model){
        // getImage must return a drawable resource id, since setImageResource takes an int
        // resource reference.
        ivImage.setImageResource(model.getImage());
        tvText.setText(model.getName());

        ivImage.setOnClickListener(view -> {
            // click here
            listener.onSosmedClicked(model);
        });
    }

}
