/*
 * Payment channel screen built on the same activity_list_package layout and view ids as
 * PackageListActivity, with a title and buy button besides the list and back button.
 */
package com.lorrero.genflix.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.PaymentChannelController;

public class PaymentChannelActivity extends GenflixActivity {

   ImageButton back;
   TextView tvTitle;
   RecyclerView listItem;
   Button btnBuy;

   @Override
   public void initItem() {
      back = findViewById(R.id.list_package_back);
      tvTitle = findViewById(R.id.list_package_title);
      listItem = findViewById(R.id.list_package_list);
      btnBuy = findViewById(R.id.list_package_button);
      // Built after the views are assigned so its getters return them; the controller is not kept
      // in a field, so this activity never calls back into it.
      new PaymentChannelController(this);
   }


   @Override
   public int getLayoutID() {
      return R.layout.activity_list_package;
   }


   public Button getBtnBuy() {
      return btnBuy;
   }

   public TextView getTvTitle() {
      return tvTitle;
   }

   public ImageButton getBack() {
      return back;
   }

   public RecyclerView getListItem() {
      return listItem;
   }
}
