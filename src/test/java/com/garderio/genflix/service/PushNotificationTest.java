/*
 * Feeds push messages straight into the app's messaging service, as FCM delivers them, and reads
 * back what the notification manager received. receive builds each message from the given data
 * plus a fixed title and body, and checks that exactly one new notification is posted on the
 * general channel. tap recovers the intent held by that notification's content PendingIntent. The
 * three tests cover a content message, a link message and a message carrying neither.
 */
package com.garderio.genflix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.garderio.genflix.activity.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** A push message, handed over as FCM hands it, posts a notification whose tap opens what it carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushNotificationTest {

    private Notification receive(Bundle data) {
        // The data is copied, so the caller's bundle stays as it was; the added keys carry the
        // notification's title and body as FCM delivers them.
        Bundle b = new Bundle(data);
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "New episode");
        b.putString("gcm.n.body", "Watch it now");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifications already present are snapshotted, so that once the service runs, only
        // the ones this call posted are left.
        List<Notification> earlier = shadowOf(nm).getAllNotifications();
        Robolectric.buildService(CloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        List<Notification> posted = new ArrayList<>(shadowOf(nm).getAllNotifications());
        posted.removeAll(earlier);
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // The channel must also exist on the manager; being named in the notification is not
        // enough.
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertEquals("general", n.getChannelId());
        assertEquals("New episode", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Watch it now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n;
    }

    private Intent tap(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void contentPushOpensTheContentInHome() {
        Bundle data = new Bundle();
        data.putString("content_id", "m1");
        data.putString("content_type", "movie");
        data.putString("autoplay", "1");
        Notification first = receive(data);
        // Moves the clock forward a millisecond, so the second message arrives at a later time
        // than the first.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // Reusing the bundle works because receive copies it; only the id changes, while the type
        // and autoplay stay the same.
        data.putString("content_id", "m2");
        Notification second = receive(data);
        // Each notification opens its own message's content.
        Intent open = tap(first);
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("m1", open.getStringExtra(HomeActivity.KEY_CONTENT_ID));
        assertEquals("movie", open.getStringExtra(HomeActivity.KEY_CONTENT_TYPE));
        assertEquals("1", open.getStringExtra(HomeActivity.KEY_CONTENT_AUTO_PLAY));
        assertEquals("m2", tap(second).getStringExtra(HomeActivity.KEY_CONTENT_ID));
    }

    @Test
    public void linkPushOpensTheLink() {
        Bundle data = new Bundle();
        // The link has spaces around it and comes with a content id. The expected intent shows
        // that the link wins over the content and that it is trimmed.
        data.putString("link", " http://127.0.0.1/offers ");
        data.putString("content_id", "m1");
        Intent open = tap(receive(data));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://127.0.0.1/offers", open.getData().toString());
    }

    @Test
    public void plainPushOpensHome() {
        Intent open = tap(receive(new Bundle()));
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The flags must be exactly these two, which bring an existing Home forward rather than
        // stacking a new one.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, open.getFlags());
    }
}
