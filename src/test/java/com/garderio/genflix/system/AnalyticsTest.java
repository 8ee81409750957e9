/*
 * Checks that app events reach four analytics SDKs by reading each one's own state. A Firebase
 * measurement listener collects events, Adjust's package queue is read by reflection and compared
 * with a snapshot, and Facebook and CleverTap log in debug mode so their lines can be searched.
 * watch must run before the action under test, because it registers the listener and records which
 * Adjust packages were already queued. Every check polls with until, since the SDKs record events
 * apart from the calls that trigger them.
 */
package com.garderio.genflix.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.garderio.genflix.Host;
import com.garderio.genflix.activity.HomeActivity;
import com.garderio.genflix.activity.VodPlayerActivity;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The events of a screen and of playback reach the four trackers AnalyticsManager fans out
 * to, each seen through its SDK: Firebase's event listener, the package queue of Adjust, and the
 * debug logs of Facebook and CleverTap.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsTest extends Host {

    /** The packages Adjust holds to send (nowhere here), as they are queued. */
    private static List<ActivityPackage> adjustQueue() {
        // Reaches through private fields of the default Adjust instance to its package queue;
        // getField fails if these field names are absent. A copy is returned, so callers iterate
        // over a snapshot.
        Object handler = ReflectionHelpers.getField(Adjust.getDefaultInstance(), "activityHandler");
        Object packages = ReflectionHelpers.getField(handler, "packageHandler");
        return new ArrayList<>(ReflectionHelpers.<List<ActivityPackage>>getField(packages, "packageQueue"));
    }

    /** The event token and callback parameters of each package queued since. */
    private List<String> adjustEvents() {
        List<String> events = new ArrayList<>();
        for (ActivityPackage p : adjustQueue()) {
            // before is an identity set, so only packages queued after watch are listed, each as
            // its event token, a space and its callback parameters.
            if (!before.contains(p)) events.add(p.getParameters().get("event_token") + " " + p.getParameters().get("callback_params"));
        }
        return events;
    }

    private static boolean logged(String tagStart, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // An item matches when its tag starts with the prefix and its message contains every
            // part; with no parts, the tag prefix alone decides.
            boolean all = item.tag.startsWith(tagStart);
            for (String part : parts) all &= item.msg.contains(part);
            if (all) return true;
        }
        return false;
    }

    /**
     * A copy-on-write list lets the listener add entries while until reads the list on the test
     * thread.
     */
    private final List<String> firebase = new CopyOnWriteArrayList<>();
    private final AppMeasurementSdk.OnEventListener listener = (origin, name, params, time) -> firebase.add(name + " " + params);
    /**
     * An identity set treats a package as already queued only if it is the very same object,
     * whatever equals says.
     */
    private final Set<ActivityPackage> before = Collections.newSetFromMap(new IdentityHashMap<>());

    @Before
    public void debugLogs() {
        // Turns on debug logging in Facebook and CleverTap so they log their events for logged to
        // find; it runs before each test, so it applies from launch.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.DEBUG);
    }

    /** Listens to Firebase's events and notes what Adjust already holds. */
    private void watch(Activity activity) {
        AppMeasurementSdk.getInstance(activity).registerOnMeasurementEventListener(listener);
        before.addAll(adjustQueue());
    }

    @Test
    public void movieDetailsScreenAndContentEventsReachEveryTracker() throws Exception {
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        watch(home);

        home.startActivity(HomeActivity.Companion.openMovieIntent(home, "m1", "movie", null));
        // Waits for the movie's metadata line, which shows that the details screen opened, since
        // no autoplay was given.
        settle(home, "2019 · drama · 1h35m");

        until(() -> firebase.toString().contains("screenViews Bundle[{screenName=MovieDetails")
                && firebase.toString().contains("Catalogue_viewMovieDetails"));
        until(() -> adjustEvents().contains("1w5rdt {\"screenName\":\"MovieDetails\"}"));
        // The content event carries the movie's empty details as the text "null".
        until(() -> adjustEvents().stream().anyMatch(e -> e.startsWith("5tzvrn ")
                && e.contains("\"movieID\":\"m1\"") && e.contains("\"friendlyId\":\"null\"")));
        until(() -> logged("FacebookSDK.AppEvents", "Created app event", "\"screenName\":\"MovieDetails\""));
        // Facebook takes no null value and turns the content event down.
        until(() -> logged("FacebookSDK.AppEvents", "Invalid app event: Parameter value 'null' for key 'friendlyId'"));
        until(() -> logged("CleverTap", "Queued event", "\"evtName\":\"screenViews\"", "\"screenName\":\"MovieDetails\""));
        until(() -> logged("CleverTap", "Queued event", "\"evtName\":\"Catalogue_viewMovieDetails\""));
    }

    @Test
    public void playbackEventsReachEveryTracker() throws Exception {
        JsonObject viewer = new JsonObject();
        viewer.addProperty("email", "analytics.viewer@example.com");
        viewer.addProperty("password", "watch-secret");
        viewer.addProperty("name", "Analytics Viewer");
        call("POST", "user/v1.0/accounts", viewer.toString());
        Activity home = signIn("analytics.viewer@example.com", "watch-secret");
        // The player needs this install-time permission, granted here just as Playback.open grants
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        watch(home);

        // With autoplay set to "1" the app passes through in-between screens; the loop settles
        // each one in turn until the player is on top or 30 s of real time have passed.
        home.startActivity(HomeActivity.Companion.openMovieIntent(home, "m1", "movie", "1"));
        Activity player = home;
        for (long end = System.currentTimeMillis() + 30_000; !(player instanceof VodPlayerActivity) && System.currentTimeMillis() < end; ) {
            player = settle(player, null);
        }
        assertTrue(String.valueOf(player), player instanceof VodPlayerActivity);
        until(() -> firebase.toString().contains("MediaPlayback_mediaLaunch Bundle[{"));
        until(() -> logged("CleverTap", "Queued event", "\"evtName\":\"MediaPlayback_mediaLaunch\"", "\"videoID\":\"m1\""));

        player.finish();
        // Finishing the player and then closing it ends the activity, and the waits below expect
        // its exit events to follow.
        Device.close(player);
        until(() -> firebase.toString().contains("MediaPlayback_mediaExit Bundle[{"));
        until(() -> adjustEvents().stream().anyMatch(e -> e.startsWith("i6bjko ") && e.contains("\"videoID\":\"m1\"")));
        until(() -> logged("CleverTap", "Queued event", "\"evtName\":\"MediaPlayback_mediaExit\""));
        // Facebook turns down both: the movie has no nextId, seriesId, ... and it takes no null value.
        until(() -> ShadowLog.getLogs().stream().filter(i -> i.msg.startsWith("Invalid app event: Parameter value 'null'")).count() >= 2);
    }
}
