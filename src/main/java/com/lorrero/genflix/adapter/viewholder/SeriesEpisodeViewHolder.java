/*
 * Shows a fixed episode label taken from the episode string resource; the text is set once in the
 * constructor because there is no per-item bind method.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrero.genflix.R;

public class SeriesEpisodeViewHolder extends RecyclerView.ViewHolder {

    View view;

    TextView tvEpisode;

    public SeriesEpisodeViewHolder(View itemView) {
        super(itemView);

        this.view = itemView;
        tvEpisode = view.findViewById(R.id.layout_text_episode_tv);
        tvEpisode.setText(view.getContext().getString(R.string.episode));
    }

}
