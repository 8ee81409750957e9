/*
 * Sends the show-alert local broadcast, with a title and a message extra, to a launched Home
 * screen and expects a dialog over it whose visible texts are the title, the message and a Close
 * button, in that order.
 */
package com.garderio.genflix.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.HomeActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** An alert broadcast in the app, as the receipt worker sends it while the app is in front, shows in a dialog. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InAppAlertTest extends Host {

    @Test
    public void alertBroadcastShowsItsMessageOnTheCurrentScreen() throws Exception {
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(String.valueOf(home), home instanceof HomeActivity);

        // The action and extra keys are literal strings that the app's receiver must match; if
        // either side changes, the wait below never succeeds.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("INTENT_FILTER_SHOW_ALERT")
                .putExtra("KEY_ALERT_INTENT_TITLE", "Purchase pending")
                .putExtra("KEY_ALERT_INTENT_MESSAGE", "Your receipt will be sent again."));
        until(() -> Device.dialogTexts(home).contains("Your receipt will be sent again."));

        // Device.dialogTexts walks each shown dialog's views depth first, so the list keeps layout
        // order and leaves out hidden or empty texts.
        assertEquals(Arrays.asList("Purchase pending", "Your receipt will be sent again.", "Close"), Device.dialogTexts(home));
    }
}
