/*
 * Wraps a row view that has no binding step; the constructor only passes the item view to the
 * RecyclerView base class.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecommendationTitleViewHolder extends RecyclerView.ViewHolder {

    View view;

    public RecommendationTitleViewHolder(View itemView) {
        super(itemView);
    }
}
