package com.lorrero.genflix.ui.fragment.listener;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Back press while a live player shows: a full-screen player goes back to portrait, otherwise the
 * activity finishes.
 */
public class BackPressed implements OnBackPressedCallBack {
    Activity activity;
    boolean isFullScreen;

    public BackPressed(Activity activity, boolean isFullScreen) {
        this.activity = activity;
        this.isFullScreen = isFullScreen;
    }

    @Override
    public void backClicked() {
        if (isFullScreen) {
            isFullScreen = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.finish();
        }
    }
}
