package com.lorrero.genflix.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.lorrero.genflix.R;

/**
 * Sends a text to one sharing app, or to the system chooser.
 */
public class ShareHandler {

    /**
     * With withChooser false the text goes straight to packageName; a missing app is told in a
     * toast with appName.
     */
    public static void shareTo(Activity activity, String appName, String text, boolean withChooser, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            if (withChooser) {
                activity.startActivity(Intent.createChooser(intent, appName));
            } else {
                intent.setPackage(packageName);
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Helper.showToast(activity, appName + activity.getString(R.string.not_install));
        }
    }
}
