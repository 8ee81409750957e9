package com.garderio.genflix.system;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.garderio.genflix.Host;
import com.garderio.genflix.activity.HomeActivity;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J09: the events of a screen reach the four trackers AnalyticsManager fans out to, each seen
 * through its SDK: Firebase's event listener, the package queue of Adjust, and the debug logs
 * of Facebook and CleverTap.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsTest extends Host {

    /** The packages Adjust holds to send, the session first (it is sent nowhere here). */
    private static List<ActivityPackage> adjustQueue() {
        Object handler = ReflectionHelpers.getField(Adjust.getDefaultInstance(), "activityHandler");
        Object packages = ReflectionHelpers.getField(handler, "packageHandler");
        return new ArrayList<>(ReflectionHelpers.<List<ActivityPackage>>getField(packages, "packageQueue"));
    }

    private static boolean logged(String tagStart, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            boolean all = item.tag.startsWith(tagStart);
            for (String part : parts) all &= item.msg.contains(part);
            if (all) return true;
        }
        return false;
    }

    @Test
    public void movieDetailsScreenAndContentEventsReachEveryTracker() throws Exception {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.DEBUG);
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        List<String> firebase = new ArrayList<>();
        AppMeasurementSdk.OnEventListener listener = (origin, name, params, time) -> firebase.add(name + " " + params);
        AppMeasurementSdk.getInstance(home).registerOnMeasurementEventListener(listener);
        Set<ActivityPackage> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll(adjustQueue());

        home.startActivity(HomeActivity.Companion.openMovieIntent(home, "m1", "movie", null));
        settle(home, "2019 · drama · 1h35m");
        until(() -> firebase.toString().contains("Catalogue_viewMovieDetails"));

        assertTrue(firebase.toString(), firebase.toString().contains("screenViews Bundle[{screenName=MovieDetails"));
        List<String> adjust = new ArrayList<>();
        for (ActivityPackage p : adjustQueue()) {
            if (!before.contains(p)) adjust.add(p.getParameters().get("event_token") + " " + p.getParameters().get("callback_params"));
        }
        assertTrue(adjust.toString(), adjust.contains("1w5rdt {\"screenName\":\"MovieDetails\"}"));
        // The content event carries the movie's empty details as the text "null".
        assertTrue(adjust.toString(), adjust.stream().anyMatch(e -> e.startsWith("5tzvrn ")
                && e.contains("\"movieID\":\"m1\"") && e.contains("\"friendlyId\":\"null\"")));
        assertTrue(logged("FacebookSDK.AppEvents", "Created app event", "\"screenName\":\"MovieDetails\""));
        // Facebook takes no null value and turns the content event down.
        assertTrue(logged("FacebookSDK.AppEvents", "Invalid app event: Parameter value 'null' for key 'friendlyId'"));
        assertTrue(logged("CleverTap", "Queued event", "\"evtName\":\"screenViews\"", "\"screenName\":\"MovieDetails\""));
        assertTrue(logged("CleverTap", "Queued event", "\"evtName\":\"Catalogue_viewMovieDetails\""));
    }
}
