package com.garderio.genflix.live;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.garderio.genflix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The end-of-show routing of the live show player: a show the stand-in reports ended opens the end
 * screen; while its stream is not available (the only answer of the IVS stand-in), a show opens
 * the end screen once it has been on for more than three minutes, not before.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShowEndRoutingTest extends Host {

    @Test
    public void endScreenFollowsTheShowsStateAndAge() throws Exception {
        String[] tono = Live.session(Live.newUser("Tono Streams"));
        String ended = Live.startShow(tono[0], "Tono ended", "cat-talk").get("id").getAsString();
        Live.startShow(Live.session(Live.newUser("Umi Streams"))[0], "Umi fresh", "cat-talk");
        String old = Live.startShow(Live.session(Live.newUser("Vino Streams"))[0], "Vino long", "cat-talk").get("id").getAsString();
        Live.startedMinutesAgo(old, 10);
        Activity tab = tap(signIn(Live.newUser("Wati Viewer"), Live.PASSWORD), "Live", "Live TV");

        Live.reveal(tab, "Tono ended");
        Live.http("POST", "catalog/v1.0/show/" + ended + "/stop", tono[0], null, null);
        Live.click(Live.reveal(tab, "Tono ended"));
        Activity endedPlayer = settle(tab, "Tono Streams");
        until(() -> ShowEndedTest.endDialog(endedPlayer) != null);

        Live.click(Live.reveal(tab, "Umi fresh"));
        Activity fresh = settle(settle(tab, "Umi Streams"), null);
        assertNull(ShowEndedTest.endDialog(fresh));

        Live.click(Live.reveal(tab, "Vino long"));
        Activity oldPlayer = settle(tab, "Vino Streams");
        until(() -> ShowEndedTest.endDialog(oldPlayer) != null);
    }
}
