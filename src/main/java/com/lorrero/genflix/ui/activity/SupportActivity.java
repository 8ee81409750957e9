/*
 * Support screen with three tappable wrappers (toc, about, contact) plus a back button, passed to
 * a SupportController that is built once all four views are found.
 */
package com.lorrero.genflix.ui.activity;

import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.SupportController;

public class SupportActivity extends GenflixActivity {

   RelativeLayout wrapperToc, wrapperAbout,wrapperContact;
   ImageButton ibBack;

   @Override
   public void initItem() {
      ibBack = findViewById(R.id.support_back);
      wrapperToc = findViewById(R.id.support_wrapper_toc);
      wrapperAbout = findViewById(R.id.support_wrapper_about);
      wrapperContact = findViewById(R.id.support_wrapper_contact);
      // Not stored in a field; the activity itself never calls it after construction.
      new SupportController(this);
   }

   @Override
   public int getLayoutID() {
      return R.layout.activity_support;
   }

   public RelativeLayout getWrapperToc() {
      return wrapperToc;
   }

   public RelativeLayout getWrapperAbout() {
      return wrapperAbout;
   }

   public RelativeLayout getWrapperContact() {
      return wrapperContact;
   }

   public ImageButton getIbBack() {
      return ibBack;
   }
}
