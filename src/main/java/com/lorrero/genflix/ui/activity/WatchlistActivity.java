/*
 * Watchlist screen that reuses the activity_category layout and view ids also used by
 * OfflineVideoActivity, exposing the category no-data text as getTvText, and hands the views to a
 * WatchlistController.
 */
package com.lorrero.genflix.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.WatchlistController;

public class WatchlistActivity extends GenflixActivity {

   ImageButton back;
   RecyclerView listContent;
   TextView tvText,tvTitle;

   @Override
   public void initItem() {
      back = findViewById(R.id.category_back);
      tvText = findViewById(R.id.category_nodata);
      tvTitle = findViewById(R.id.category_title);
      listContent = findViewById(R.id.category_list);
      // Created after the four lookups; not kept, so this activity never calls into it again.
      new WatchlistController(this);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_category;
   }

   public ImageButton getBack() {
      return back;
   }

   public TextView getTvText() {
      return tvText;
   }

   public TextView getTvTitle() {
      return tvTitle;
   }

   public RecyclerView getListContent() {
      return listContent;
   }
}
