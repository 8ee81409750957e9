package com.garderio.genflix.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.tabs.TabLayout;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.HomeActivity;
import com.garderio.genflix.activity.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.backend.StandIn;

/** Where MainActivity takes the user at the start, signed out or in, and with the extras a link or a push brings. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchRoutingTest extends Host {

    /**
     * Returns a fresh intent on each call, because putExtra changes the intent it is called on and
     * tests must not share extras.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The activities created (the monitor holds its callbacks weakly). */
    private final List<Activity> created = new ArrayList<>();
    private final ActivityLifecycleCallback recorder = (activity, stage) -> {
        // Only the CREATED stage is recorded, so each activity is listed once however many later
        // stages it passes.
        if (stage == Stage.CREATED) created.add(activity);
    };

    @Test
    public void signedOutStartTriesTheTelcoLoginOffersNoPromptAgainAndGoesHome() throws Exception {
        Activity top = launch(launcher());

        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        // Off an operator network the telco proxy knows no subscriber: no session is stored.
        Context app = RuntimeEnvironment.getApplication();
        // The null default comes back only if no access token was written under DEP_USER.
        assertNull(app.getSharedPreferences("DEP_USER", Context.MODE_PRIVATE).getString("ACCESS_TOKEN", null));
        // Because the default is true, this passes only if the start stored false for the initial
        // login prompt.
        assertFalse(app.getSharedPreferences("DEP_APP_CONFIG", Context.MODE_PRIVATE).getBoolean("SHOULD_SHOW_INIT_LOGIN", true));
    }

    @Test
    public void signedInStartRefreshesTheAccountFromTheBackend() throws Exception {
        signIn("citra@example.com", "citra-secret");
        // After sign-in the backend's name differs from the stored one, so finding the new name
        // proves the start refreshed the account.
        StandIn.rename(backend, "citra@example.com", "Citra Wulandari");
        try {
            Activity home = launch(launcher());
            assertTrue(String.valueOf(home), home instanceof HomeActivity);
            // Stored by the start, before any screen asks for the account.
            SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("DEP_USER", Context.MODE_PRIVATE);
            // The whole preferences dump is searched as a string, so the test does not depend on
            // the key or format under which the name is kept.
            assertTrue(user.getAll().toString(), user.getAll().toString().contains("Citra Wulandari"));
            // Opening the profile also checks that the refreshed name reaches a screen, not only
            // storage.
            home.findViewById(com.lorrero.genflix.R.id.btProfile).performClick();
            settle(home, "Citra Wulandari");
        } finally {
            // Restored in finally so that other tests sharing the backend see the original name
            // even when an assertion fails.
            StandIn.rename(backend, "citra@example.com", "Citra Lestari");
        }
    }

    @Test
    public void linkExtraOpensHomeThenTheLink() throws Exception {
        // Adds a package answering http and https VIEW intents, so that the link can open as an
        // activity.
        Device.installBrowser();
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(recorder);

        // The spaces around the address are deliberate: the browser must show it trimmed, as the
        // last assertion expects.
        launch(launcher().putExtra("link", " http://127.0.0.1/offers "));

        // Host builds the activities started together in its own order: only which were started is checked.
        assertEquals(3, created.size());
        assertTrue(created.get(0) instanceof MainActivity);
        // Index 0 is MainActivity, so Home and the browser sit at 1 and 2 in either order; with
        // Home at 2 and the browser at 1, both picks still resolve correctly.
        Activity home = created.get(1) instanceof HomeActivity ? created.get(1) : created.get(2);
        Activity browser = created.get(1) instanceof Device.Browser ? created.get(1) : created.get(2);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // Device.Browser shows its intent data as its only text, so this single entry is the
        // address the app passed on.
        assertEquals(Collections.singletonList("http://127.0.0.1/offers"), texts(browser));
    }

    @Test
    public void pushExtrasOpenTheContent() throws Exception {
        Activity top = launch(launcher().putExtra("content_id", "m1").putExtra("content_type", "movie"));

        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        // Waits for the metadata line expected for m1, then checks that the title is on the same
        // screen.
        settle(top, "2019 · drama · 1h35m");
        assertTrue(texts(top).toString(), texts(top).contains("The Long Road"));
    }

    @Test
    public void pushOfALiveTypeWithoutIdOpensTheLiveTab() throws Exception {
        // A content_type of liveTV with no content_id leaves nothing to open, so the Live tab is
        // expected to be selected.
        Activity top = launch(launcher().putExtra("content_type", "liveTV"));

        assertTrue(String.valueOf(top), top instanceof HomeActivity);
        TabLayout tabs = top.findViewById(com.lorrero.genflix.R.id.tabLayout);
        // The label is read through the tvLabel child of the selected tab's custom view.
        TextView selected = tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView().findViewById(com.lorrero.genflix.R.id.tvLabel);
        assertEquals("Live", selected.getText().toString());
    }
}
