/*
 * Search screen with a genre list, a results list, a search field, a back button and a no-data
 * text, all looked up from activity_search and handed to a SearchController.
 */
package com.lorrero.genflix.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.SearchController;

public class SearchActivity extends GenflixActivity {

   RecyclerView listGenre, listSearch;
   EditText etSearch;
   ImageButton ivBack;
   TextView tvNoData;

   @Override
   public void initItem() {
      listGenre = findViewById(R.id.search_genre_list);
      listSearch = findViewById(R.id.search_list);
      etSearch = findViewById(R.id.search_et);
      ivBack = findViewById(R.id.search_back);
      tvNoData = findViewById(R.id.search_no_data);
      // Created after every lookup so its getter calls return views; it is not kept in a field, so
      // nothing here calls back into it.
      new SearchController(this);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_search;
   }

   public RecyclerView getListGenre() {
      return listGenre;
   }

   public RecyclerView getListSearch() {
      return listSearch;
   }

   public EditText getEtSearch() {
      return etSearch;
   }

   public ImageButton getIvBack() {
      return ivBack;
   }

   public TextView getTvNoData() {
      return tvNoData;
   }
}
