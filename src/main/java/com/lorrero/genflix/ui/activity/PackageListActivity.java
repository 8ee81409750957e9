/*
 * Package list screen that looks up its list and back button, builds a PackageListController last
 * so the getters already return those views, and forwards every activity result to it after the
 * framework's handling.
 */
package com.lorrero.genflix.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.PackageListController;

public class PackageListActivity extends GenflixActivity {

   RecyclerView listPackage;
   ImageButton back;
   PackageListController controller;

   @Override
   public void initItem() {
      listPackage = findViewById(R.id.list_package_list);
      back = findViewById(R.id.list_package_back);
      controller = new PackageListController(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Passed on with no request-code check; any filtering is left to the controller.
      controller.onActivityResult(requestCode,resultCode,data);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_list_package;
   }

   public ImageButton getBack() {
      return back;
   }

   public RecyclerView getListPackage() {
      return listPackage;
   }
}
