/*
 * Main screen that holds the action bar, bottom navigation and message banner, publishes itself
 * through a static getInstance, and gives view access to a MainController. A successful login
 * result makes the controller check the package and reloads LiveFragment when one exists. Back
 * presses go to a registered OnBackPressedCallBack if one is set; otherwise the user must press
 * back twice within two seconds to leave.
 */
package com.lorrero.genflix.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.ui.activity.controller.MainController;
import com.lorrero.genflix.ui.fragment.LiveFragment;
import com.lorrero.genflix.ui.fragment.listener.OnBackPressedCallBack;

public class MainActivity extends GenflixActivity {

   /**
    * Posts mRunnable to clear the double-back flag; it is created with the activity, so it is
    * never null in onDestroy.
    */
   Handler mHandler = new Handler();
   boolean doubleBackToExitPressedOnce;
   ImageView ivLogoGenflix;
   ImageButton ivSearch;
   TextView tvTitle,tvMessageText,tvCloseMessage;
   BottomNavigationView bottomNavigationView;
   RelativeLayout wrapperActionBar,wrapperMessage;
   MainController controller;
   /**
    * Set in initItem and read through getInstance. It is null until a MainActivity has run
    * initItem, and again once that activity is destroyed.
    */
   private static MainActivity instance;

   /**
    * Runs 2000 ms after a first back press; once it has cleared the flag, the next back press only
    * shows the toast again.
    */
   private final Runnable mRunnable = new Runnable() {
      @Override
      public void run() {
         doubleBackToExitPressedOnce = false;
      }
   };

   OnBackPressedCallBack onBackPressedListener;

   @Override
   public void initItem() {
      ivSearch = findViewById(R.id.main_search);
      ivLogoGenflix = findViewById(R.id.main_logo);
      tvTitle = findViewById(R.id.main_title);
      bottomNavigationView = findViewById(R.id.main_bottom_navigation);
      wrapperActionBar = findViewById(R.id.main_actionbar);
      wrapperMessage = findViewById(R.id.main_message_wrapper);
      tvMessageText = findViewById(R.id.main_message_text);
      tvCloseMessage = findViewById(R.id.main_message_close);
      // Assigned before the controller is built, so code the controller triggers can already reach
      // this activity through getInstance.
      instance = this;
      controller = new MainController(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only a successful login result acts here; other request codes and cancelled logins get the
      // super call alone.
      if(requestCode == Constant.START_ACTIVITY_FOR_RESULT_LOGIN && resultCode == RESULT_OK) {
         controller.checkPaket();
         if(LiveFragment.getInstance() != null){
            LiveFragment.getInstance().doReloadData();
         }
      }
   }

   public void setNavigationVisibiltity(boolean visibility){
      if(!visibility){
         bottomNavigationView.setVisibility(View.GONE);
         wrapperActionBar.setVisibility(View.GONE);
      }else{
         bottomNavigationView.setVisibility(View.VISIBLE);
         wrapperActionBar.setVisibility(View.VISIBLE);
      }
   }

   public void changeNavigationToLive(){
      bottomNavigationView.setSelectedItemId(R.id.live);
   }

   public static MainActivity getInstance(){
      return instance;
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   public void onBackPressed() {
      // While a callback is registered it takes every back press, so the exit confirmation below
      // never runs.
      if(onBackPressedListener != null){
         onBackPressedListener.backClicked();
      }else{
         // Example: a press at 0 s shows the toast and sets the flag; a press at 1.5 s exits, but
         // one at 2.5 s finds the flag cleared and starts over.
         if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
         }
         this.doubleBackToExitPressedOnce = true;
         showToast(getString(R.string.press_back_again_to_exit));
         mHandler.postDelayed(mRunnable, 2000);
      }
   }

   @Override
   protected void onDestroy() {
      if (mHandler != null) {
         mHandler.removeCallbacks(mRunnable);
      }
      // Cleared only if the static still points here, so a newer MainActivity that already
      // replaced it keeps its reference.
      if (instance == this) {
         instance = null;
      }
      super.onDestroy();
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_main;
   }

   public void setOnBackPressedListener(OnBackPressedCallBack onBackPressedListener) {
      this.onBackPressedListener = onBackPressedListener;
   }

   public ImageView getIvLogoGenflix() {
      return ivLogoGenflix;
   }

   public TextView getTvTitle() {
      return tvTitle;
   }

   public ImageButton getIvSearch() {
      return ivSearch;
   }

   public BottomNavigationView getBottomNavigationView() {
      return bottomNavigationView;
   }

   public RelativeLayout getWrapperMessage() {
      return wrapperMessage;
   }

   public TextView getTvMessageText() {
      return tvMessageText;
   }

   public TextView getTvCloseMessage() {
      return tvCloseMessage;
   }
}
