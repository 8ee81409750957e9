package com.garderio.genflix.system;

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
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The packages Adjust holds to send (nowhere here), as they are queued. */
    private static List<ActivityPackage> adjustQueue() {
        Object handler = ReflectionHelpers.getField(Adjust.getDefaultInstance(), "activityHandler");
        Object packages = ReflectionHelpers.getField(handler, "packageHandler");
        return new ArrayList<>(ReflectionHelpers.<List<ActivityPackage>>getField(packages, "packageQueue"));
    }

    /** The event token and callback parameters of each package queued since. */
    private static List<String> adjustEvents(Set<ActivityPackage> before) {
        List<String> events = new ArrayList<>();
        for (ActivityPackage p : adjustQueue()) {
            if (!before.contains(p)) events.add(p.getParameters().get("event_token") + " " + p.getParameters().get("callback_params"));
        }
        return events;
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
        List<String> firebase = new CopyOnWriteArrayList<>();
        AppMeasurementSdk.OnEventListener listener = (origin, name, params, time) -> firebase.add(name + " " + params);
        AppMeasurementSdk.getInstance(home).registerOnMeasurementEventListener(listener);
        Set<ActivityPackage> before = Collections.newSetFromMap(new IdentityHashMap<>());
        before.addAll(adjustQueue());

        home.startActivity(HomeActivity.Companion.openMovieIntent(home, "m1", "movie", null));
        settle(home, "2019 · drama · 1h35m");

        until(() -> firebase.toString().contains("screenViews Bundle[{screenName=MovieDetails")
                && firebase.toString().contains("Catalogue_viewMovieDetails"));
        until(() -> adjustEvents(before).contains("1w5rdt {\"screenName\":\"MovieDetails\"}"));
        // The content event carries the movie's empty details as the text "null".
        until(() -> adjustEvents(before).stream().anyMatch(e -> e.startsWith("5tzvrn ")
                && e.contains("\"movieID\":\"m1\"") && e.contains("\"friendlyId\":\"null\"")));
        until(() -> logged("FacebookSDK.AppEvents", "Created app event", "\"screenName\":\"MovieDetails\""));
        // Facebook takes no null value and turns the content event down.
        until(() -> logged("FacebookSDK.AppEvents", "Invalid app event: Parameter value 'null' for key 'friendlyId'"));
        until(() -> logged("CleverTap", "Queued event", "\"evtName\":\"screenViews\"", "\"screenName\":\"MovieDetails\""));
        until(() -> logged("CleverTap", "Queued event", "\"evtName\":\"Catalogue_viewMovieDetails\""));
    }
}
