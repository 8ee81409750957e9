/*
 * Runs the real app from its launcher start and triggers version checks by sending Home to the
 * background and back, changing the shared backend's latest and minimum versions between rounds.
 * It expects no dialog at the start, an optional update dialog once latest is 2.1.0, silence after
 * Skip this version, and a forced dialog once the minimum reaches 2.1.0. The teardown restores
 * both settings.
 */
package com.garderio.genflix.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.backend.StandIn;

/** The version the backend names decides, on each return to the foreground, whether the update dialog shows. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VersionCheckTest extends Host {

    @After
    public void restoreSettings() {
        StandIn.setting(backend, "androidLatestVersion", "2.0.0");
        StandIn.setting(backend, "androidMinimumVersion", "1.0.0");
    }

    /** Counts the results of the app's version checks. */
    static List<Intent> checks() {
        // The receiver stays registered for the rest of the test, so the returned list grows with
        // every ACTION_APP_UPDATE broadcast from this call onward.
        List<Intent> checks = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checks.add(intent);
            }
        }, new IntentFilter("ACTION_APP_UPDATE"));
        return checks;
    }

    @Test
    public void newerVersionIsOfferedUntilSkippedAndForcedBelowTheMinimum() throws Exception {
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertEquals("installed 2.0.0 is the latest", Collections.emptyList(), Device.dialogTexts(home));
        // Counting starts here, so the two foreground returns that follow should bring
        // checks.size() to 2.
        List<Intent> checks = checks();

        StandIn.setting(backend, "androidLatestVersion", "2.1.0");
        // Stops Home, lets a second pass on the main looper for the process lifecycle's stop
        // delay, then restarts it; the app is expected to check again.
        Device.backgroundAndForeground(home);
        until(() -> Device.dialogTexts(home).contains("A new version of the app is available."));
        assertEquals(Arrays.asList("Update available", "A new version of the app is available.", "Update", "Skip this version", "Later"), Device.dialogTexts(home));

        Device.tapInDialog(home, "Skip this version");
        assertEquals(Collections.emptyList(), Device.dialogTexts(home));
        Device.backgroundAndForeground(home);
        // No dialog is expected here, so the wait is on the second check's broadcast; asserting
        // sooner could pass before the check had run.
        until(() -> checks.size() == 2);
        assertEquals(Collections.emptyList(), Device.dialogTexts(home));

        StandIn.setting(backend, "androidMinimumVersion", "2.1.0");
        Device.backgroundAndForeground(home);
        until(() -> Device.dialogTexts(home).contains("This version is no longer supported. Please update the app."));
        // The forced dialog has only Update, with no Skip this version or Later.
        assertEquals(Arrays.asList("Update available", "This version is no longer supported. Please update the app.", "Update"), Device.dialogTexts(home));
    }
}
