package com.garderio.genflix.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.HomeActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.backend.StandIn;

/** Losing the network shows the offline dialog; getting it back checks the version again and reloads the screen. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConnectivityTest extends Host {

    @After
    public void restoreBackend() {
        StandIn.setting(backend, "androidLatestVersion", "2.0.0");
        StandIn.retitle(backend, "pl-new", "New movies");
    }

    @Test
    public void offlineShowsTheDialogAndBackOnlineChecksTheVersionAndReloadsHome() throws Exception {
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertTrue(texts(home).toString(), texts(home).contains("New movies"));

        // Device.network(false) clears the active network and calls onLost on each registered
        // callback.
        Device.network(false);
        until(() -> Device.dialogTexts(home).contains("You are offline. Check your internet connection."));
        assertEquals(Arrays.asList("No connection", "You are offline. Check your internet connection.", "Close"), Device.dialogTexts(home));

        // Changed while offline, so only work done after reconnection can show 2.1.0 or the new
        // title.
        StandIn.setting(backend, "androidLatestVersion", "2.1.0");
        StandIn.retitle(backend, "pl-new", "Fresh movies");
        Device.tapInDialog(home, "Close");
        Device.network(true);
        until(() -> Device.dialogTexts(home).contains("A new version of the app is available."));
        settle(home, "Fresh movies");
        // The old title being gone shows the shelf was reloaded, not just added to.
        assertFalse(texts(home).contains("New movies"));
    }
}
