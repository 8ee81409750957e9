/*
 * Shows one genre name and reports a tap on the row by passing its GenreModel to
 * StringCallBack.onDataClicked. Its bind method is named onSetupToUI, not setUpToUI as in the
 * other holders.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.StringCallBack;
import com.lorrero.genflix.model.GenreModel;

public class SearchListGenreViewHolder extends RecyclerView.ViewHolder {

    View view;

    TextView tvTitleGenre;

    StringCallBack listener;

    public SearchListGenreViewHolder(View itemView, StringCallBack listener) {
        super(itemView);

        this.view = itemView;
        this.listener = listener;
        tvTitleGenre = view.findViewById(R.id.search_layout_genre_title);
    }

    public void onSetupToUI(GenreModel genreModel){

        tvTitleGenre.setText(genreModel.getTitle());

        // Each bind replaces the earlier listener, so a reused row reports the genre it now shows.
        view.setOnClickListener(view -> {
            // click here
            listener.onDataClicked(genreModel);
        });
    }
}
