/*
 * Login screen that looks up its email or phone field, password field, login button, back button
 * and the forgot-password and register links, then hands them to a LoginController through
 * getters. Activity results are forwarded to that controller after the framework's own handling.
 */
package com.lorrero.genflix.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.LoginController;

public class LoginActivity extends GenflixActivity {

   ImageButton back;
   EditText etEmail,etPassword;
   Button btnLogin;
   TextView tvForgotPassword,tvRegister;
   LoginController controller;

   @Override
   public void initItem() {
      back = findViewById(R.id.login_back);
      etEmail = findViewById(R.id.login_etEmailorPhone);
      etPassword = findViewById(R.id.login_etPassword);
      btnLogin = findViewById(R.id.login_buttonLogin);
      tvForgotPassword = findViewById(R.id.login_tvForgetPassword);
      tvRegister = findViewById(R.id.login_register);

      // Created only after every view field is set, so any getter the controller calls on this
      // activity returns the looked-up view rather than null.
      controller = new LoginController(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Every request code is passed on unfiltered; the controller decides which results matter.
      controller.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_login;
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

   public Button getBtnLogin() {
      return btnLogin;
   }

   public TextView getTvForgotPassword() {
      return tvForgotPassword;
   }

   public TextView getTvRegister() {
      return tvRegister;
   }
}
