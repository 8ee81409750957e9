/*
 * Registration screen that looks up email and password fields, a register button, a back button
 * and a telco list, then passes them through getters to a RegisterController kept in a field.
 */
package com.lorrero.genflix.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.RegisterController;

public class RegisterActivity extends GenflixActivity {
   ImageButton back;
   EditText etEmail,etPassword;
   Button btnRegister;
   RecyclerView listTelco;
   RegisterController controller;

   @Override
   public void initItem() {
      back = findViewById(R.id.register_back);
      etEmail = findViewById(R.id.register_etEmail);
      etPassword = findViewById(R.id.register_etPassword);
      btnRegister = findViewById(R.id.register_buttonRegis);
      listTelco = findViewById(R.id.register_telco_list);
      // Last step, so any getter the controller calls during construction already returns a view
      // and not null.
      controller = new RegisterController(this);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_register;
   }

   public ImageButton getBack() {
      return back;
   }

   public EditText getEtEmail() {
      return etEmail;
   }

   public EditText getEtPassword() {
      return etPassword;
   }

   public Button getBtnRegister() {
      return btnRegister;
   }

   public RecyclerView getListTelco() {
      return listTelco;
   }
}
