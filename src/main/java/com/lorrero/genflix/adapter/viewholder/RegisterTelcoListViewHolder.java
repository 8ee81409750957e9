/*
 * Looks up the operator image view once when the holder is built, so binding a TelcoModel later
 * needs no further view lookups.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.model.TelcoModel;

public class RegisterTelcoListViewHolder extends RecyclerView.ViewHolder {

    ImageView imageTelco;

    public RegisterTelcoListViewHolder(View itemView) {
        super(itemView);
        imageTelco = itemView.findViewById( R.id.custom_telco_list_image );
    }

    public void setUpToUI(TelcoModel model){
    }
}
