/*
 * Voucher redeem screen that reuses the forgot-password layout and its view ids; the view with the
 * forgot_password_etEmail id is what getEtText returns, alongside a title, back button and submit
 * button.
 */
package com.lorrero.genflix.ui.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.RedeemVoucherController;

public class RedeemVoucherActivity extends GenflixActivity {

   EditText etText;
   TextView tvTitle;
   ImageButton ibBack;
   Button btnSubmit;

   @Override
   public void initItem() {
      etText = findViewById(R.id.forgot_password_etEmail);
      tvTitle = findViewById(R.id.forgot_password_title);
      ibBack = findViewById(R.id.forgot_password_back);
      btnSubmit = findViewById(R.id.forgot_password_btnSend);
      // Built only after all four views are set; it is not stored, so this activity holds no
      // reference to it.
      new RedeemVoucherController(this);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_forgot_password;
   }

   public EditText getEtText() {
      return etText;
   }

   public TextView getTvTitle() {
      return tvTitle;
   }

   public ImageButton getIbBack() {
      return ibBack;
   }

   public Button getBtnSubmit() {
      return btnSubmit;
   }
}
