/*
 * Launches Home, hands a push message for movie m1 straight to the app's messaging service, then
 * fires the posted notification's content intent and expects Home on top showing that movie. A
 * second step gives the running Home a new intent for m2, as the system does for a single-top
 * activity, and expects the other movie's details.
 */
package com.garderio.genflix.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.HomeActivity;
import com.garderio.genflix.service.CloudMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.experimental.LazyApplication;

/** The tap on a pushed movie's notification, while the app runs, opens the movie. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTapTest extends Host {

    @Test
    public void tapOnAMoviePushOpensTheMovie() throws Exception {
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Bundle data = new Bundle();
        // The gcm.n keys form the notification part of the message; content_id and content_type
        // are the app's own data.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Now showing");
        data.putString("gcm.n.body", "The Long Road");
        data.putString("content_id", "m1");
        data.putString("content_type", "movie");
        // Robolectric builds and creates the service, and the message is delivered by a direct
        // call, so no messaging server is involved.
        Robolectric.buildService(CloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending the first posted notification's PendingIntent stands for the user's tap.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Activity top = settle(home, "2019 · drama · 1h35m");

        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        assertTrue(texts(top).toString(), texts(top).contains("The Long Road"));

        // The system hands a later push's intent to the running Home as a new single-top intent: its movie opens.
        top.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(top,
                HomeActivity.Companion.openMovieIntent(top, "m2", "movie", null));
        settle(top, "2021 · action/thriller · 1h50m");
    }
}
