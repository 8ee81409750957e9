/*
 * Hides the action bar, makes back finish the activity and gives each of the three support rows a
 * click that starts WebviewActivity on its own address. That address is Constant.index() with the
 * row's page name appended.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.content.Intent;

import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.ui.activity.SupportActivity;
import com.lorrero.genflix.ui.activity.WebviewActivity;

/**
 * Each support row opens its page of the backend's site in WebviewActivity.
 */
public class SupportController {
    SupportActivity activity;

    public SupportController(SupportActivity activity) {
        this.activity = activity;
        activity.hideActionBar();
        activity.getIbBack().setOnClickListener(v -> activity.finish());
        activity.getWrapperToc().setOnClickListener(v -> openPage("toc"));
        activity.getWrapperAbout().setOnClickListener(v -> openPage("about"));
        activity.getWrapperContact().setOnClickListener(v -> openPage("contact"));
    }

    private void openPage(String page) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra(Constant.KEY_FROM, Constant.account);
        // The page name is appended as is, e.g. "about" gives index() followed by "about".
        // KEY_FROM is the account marker for all three pages.
        intent.putExtra(Constant.KEY_DATA, Constant.index() + page);
        activity.startActivity(intent);
    }
}
