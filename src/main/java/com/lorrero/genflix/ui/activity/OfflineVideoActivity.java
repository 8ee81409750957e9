/*
 * Screen listing offline videos in the category layout, handing its list, empty-state text, title
 * and buttons to an OfflineVideoController. On creation it pauses LiveFragment's radio when a
 * LiveFragment instance exists, it turns a landscape configuration back to portrait, and it gives
 * the back press wholly to the controller.
 */
package com.lorrero.genflix.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.OfflineVideoController;
import com.lorrero.genflix.ui.fragment.LiveFragment;

public class OfflineVideoActivity extends GenflixActivity {

   RecyclerView listOffline;
   TextView tvNodata, tvTitle;
   OfflineVideoController controller;
   ImageButton ibClose,ibBack;
   ImageView ivDownload;

   @Override
   public void initItem() {
      ivDownload = findViewById(R.id.category_ivDowbload);
      ibClose = findViewById(R.id.category_close);
      ibBack = findViewById(R.id.category_back);
      tvTitle = findViewById(R.id.category_title);
      listOffline = findViewById(R.id.category_list);
      tvNodata = findViewById(R.id.category_nodata);
      // Checked for null because no LiveFragment may exist at this point; the radio is paused
      // before the controller is built.
      if(LiveFragment.getInstance() != null){
         LiveFragment.getInstance().doPauseRadio();
      }
      controller = new OfflineVideoController(this);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Only landscape is acted on; any other orientation is left as reported.
      if(newConfig.orientation ==
              Configuration.ORIENTATION_LANDSCAPE)
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
   }

   @Override
   public void onBackPressed() {
      // super.onBackPressed is not called here, so the screen closes only if the controller closes
      // it.
      controller.onBackPressed();
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_category;
   }

   public ImageView getIvDownload() {
      return ivDownload;
   }

   public ImageButton getIbBack() {
      return ibBack;
   }

   public TextView getTvTitle() {
      return tvTitle;
   }

   public RecyclerView getListOffline() {
      return listOffline;
   }

   public TextView getTvNodata() {
      return tvNodata;
   }

   public ImageButton getIbClose() {
      return ibClose;
   }
}
