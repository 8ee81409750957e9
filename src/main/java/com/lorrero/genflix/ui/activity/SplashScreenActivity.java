/*
 * A stored token skips the login request and goes straight on. All four outcomes of that request
 * end in openMain, and only an error shows its message first, so the user never stays on this
 * screen.
 */
package com.lorrero.genflix.ui.activity;

import android.content.Intent;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.helper.SharePref;

/**
 * Start of the app: the logo while a logged-out user is tried with the header login, then the
 * main screen, whatever that login answers.
 */
public class SplashScreenActivity extends GenflixActivity {

   @Override
   public void initItem() {
      // The logo screen shows no action bar.
      hideActionBar();
      if (SharePref.getmInstance(this).isLoggedIn()) {
         openMain();
      } else {
         new MemberRequest(this).onRequestLoginHE(new RequestCallBack() {
            @Override
            public void onRequestSuccess() {
               openMain();
            }

            @Override
            public void onRequestFailed() {
               openMain();
            }

            @Override
            public void onRequestError(String message) {
               // The message is shown before leaving, and the main screen still opens.
               showToast(message);
               openMain();
            }

            @Override
            public void onTokenExpired() {
               openMain();
            }
         });
      }
   }

   private void openMain() {
      startActivity(new Intent(this, MainActivity.class));
      // Finishing removes this screen from the back stack, so Back from the main screen does not
      // return to the logo.
      finish();
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_splash_screen;
   }
}
