package com.garderio.genflix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.LiveShowPlayerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A live show tapped on the Live tab plays in LiveShowPlayerActivity: its title and streamer
 * from findOneLiveShow, the viewers the comment feed counts and lists, what another viewer writes
 * on the feed, and the watch heartbeat the stand-in records.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WatchLiveShowTest extends Host {

    @Test
    public void liveShowPlaysWithViewersCommentsAndHeartbeat() throws Exception {
        JsonObject show = Live.startShow(Live.session(Live.newUser("Gita Streams"))[0], "Gita at night", "cat-talk");
        String showId = show.get("id").getAsString();
        Live.Feed hana = Live.watch(Live.session(Live.newUser("Hana Fan"))[0], showId);

        Activity tab = tap(signIn(Live.newUser("Indra Viewer"), Live.PASSWORD), "Live", "Live TV");
        Live.click(Live.reveal(tab, "Gita at night"));
        Activity player = settle(tab, "Gita Streams");
        assertTrue(player instanceof LiveShowPlayerActivity);
        assertTrue(texts(player).contains("Gita at night"));

        until(() -> hana.received.toString().contains("Indra Viewer joined"));
        until(() -> "2".equals(Live.text(player, R.id.tvUserWatch)));
        Live.click(player.findViewById(R.id.tvUserWatch));
        settle(player, "Hana Fan");

        hana.comment("Hello from Hana");
        settle(player, "Hello from Hana");

        // A later viewer is announced in the join line, in its own style.
        Live.Feed joko = Live.watch(Live.session(Live.newUser("Joko Later"))[0], showId);
        until(() -> Live.text(player, R.id.tvUserJoin).contains("Joko Later"));
        TextView join = player.findViewById(R.id.tvUserJoin);
        assertEquals(12 * player.getResources().getDisplayMetrics().scaledDensity, join.getTextSize(), 0.01);
        assertEquals(Color.WHITE, join.getCurrentTextColor());
        joko.closeBlocking();

        until(() -> call("GET", "heartbeat/v1.0/histories", null).toString().contains("\"mediaId\":\"" + showId + "\""));
        hana.closeBlocking();
    }
}
