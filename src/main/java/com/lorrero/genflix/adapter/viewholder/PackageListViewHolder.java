/*
 * Binds one subscription package row: it shows the title, a price formatted by Helper.convertToIDR
 * and an HTML description, then sends subscribe button taps to a PackageCallBack. The constructor
 * looks up each view once, so setUpToUI can run again each time RecyclerView reuses the holder for
 * another package. Before wiring the button, setUpToUI reads SharePref. If an in-app purchase map
 * is stored or premium days remain, the button is disabled and turned grey.
 */
package com.lorrero.genflix.adapter.viewholder;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.listener.PackageCallBack;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.PackageListModel;

public class PackageListViewHolder extends RecyclerView.ViewHolder {

    View view;

    TextView tvTitle,tvPrice,tvDesc;

    Button btnSubs;

    public LinearLayout wrapperDesc;

    PackageCallBack listener;

    public PackageListViewHolder(View itemView, PackageCallBack listener) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;

        tvTitle = view.findViewById(R.id.custom_package_name);
        tvPrice = view.findViewById(R.id.custom_package_price);
        wrapperDesc = view.findViewById(R.id.custom_package_detail);
        tvDesc = view.findViewById(R.id.custom_package_description);
        btnSubs = view.findViewById(R.id.custom_package_btnsubs);
    }

    public void setUpToUI(PackageListModel listModel){
        tvTitle.setText(listModel.getTitle());
        // The model keeps its price as a string, so it must parse as a double before formatting
        // (for example "25000" becomes 25000.0); otherwise parseDouble throws.
        tvPrice.setText(Helper.convertToIDR(Double.parseDouble(listModel.getPrice())));
        tvDesc.setText(Html.fromHtml(listModel.getDescription()));

        /**
         * ***** Check status package *********
         */
        if (!SharePref.getmInstance(view.getContext()).loadMapInApp().isEmpty() || SharePref.getmInstance(view.getContext()).getPremiumDays()>0){
            // when user have status package, disabling button subs and change color to grey
            btnSubs.setEnabled(false);
            btnSubs.setBackgroundColor(ContextCompat.getColor(view.getContext(),R.color.drak_grey));
            btnSubs.setTextColor(ContextCompat.getColor(view.getContext(),R.color.white));
        }

        // The listener is attached whether or not the button is enabled, but a disabled Button
        // delivers no clicks, so the callback fires only for enabled buttons.
        btnSubs.setOnClickListener(view -> {

            // The lambda captures the model bound in this call, so the owner gets back the package
            // shown in this row.
            listener.onButtonClicked(listModel);
        });
    }

}
