package com.garderio.genflix.live;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.garderio.genflix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The end-of-show routing of the live show player: a show the stand-in reports ended opens the end
 * screen; a show whose stream is served plays on, however long it has been on air; while its
 * streamer sends no stream, a show opens the end screen once it has been on for more than three
 * minutes, not before.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShowEndRoutingTest extends Host {

    @Test
    public void endScreenFollowsTheShowsStateStreamAndAge() throws Exception {
        String[] tono = Live.session(Live.newUser("Tono Streams"));
        String ended = Live.startShow(tono[0], "Tono ended", "cat-talk").get("id").getAsString();
        String fresh = Live.startShow(Live.session(Live.newUser("Umi Streams"))[0], "Umi fresh", "cat-talk").get("id").getAsString();
        Live.stopsSending(fresh);
        String old = Live.startShow(Live.session(Live.newUser("Vino Streams"))[0], "Vino long", "cat-talk").get("id").getAsString();
        Live.startedMinutesAgo(old, 10);
        String quiet = Live.startShow(Live.session(Live.newUser("Xeno Streams"))[0], "Xeno quiet", "cat-talk").get("id").getAsString();
        Live.startedMinutesAgo(quiet, 10);
        Live.stopsSending(quiet);
        Activity tab = tap(signIn(Live.newUser("Wati Viewer"), Live.PASSWORD), "Live", "Live TV");

        Live.reveal(tab, "Tono ended");
        Live.http("POST", "catalog/v1.0/show/" + ended + "/stop", tono[0], null, null);
        Live.click(Live.reveal(tab, "Tono ended"));
        Activity endedPlayer = settle(tab, "Tono Streams");
        until(() -> ShowEndedTest.endDialog(endedPlayer) != null);

        Live.click(Live.reveal(tab, "Umi fresh"));
        Activity freshPlayer = settle(settle(tab, "Umi Streams"), null);
        assertNull(ShowEndedTest.endDialog(freshPlayer));

        Live.click(Live.reveal(tab, "Vino long"));
        Activity oldPlayer = settle(settle(tab, "Vino Streams"), null);
        assertNull(ShowEndedTest.endDialog(oldPlayer));

        Live.click(Live.reveal(tab, "Xeno quiet"));
        Activity quietPlayer = settle(tab, "Xeno Streams");
        until(() -> ShowEndedTest.endDialog(quietPlayer) != null);
    }
}
