/*
 * Footer row of the search list: once setUpToUI has run, a tap anywhere on the item calls
 * ButtonClickedCallBack.onButtonClicked with no arguments.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrero.genflix.adapter.listener.ButtonClickedCallBack;

public class SearchBottomViewHolder extends RecyclerView.ViewHolder {

    View view;

    ButtonClickedCallBack listener;

    public SearchBottomViewHolder(View itemView, ButtonClickedCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
    }

    public void setUpToUI(){

        view.setOnClickListener(view -> {
            // click here
           listener.onButtonClicked();
        });
    }

}
