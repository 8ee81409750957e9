package com.garderio.genflix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's Live tab lists the stand-in's live TV and interactive channels, live shows, show
 * replays and top streamers; following a streamer there stores the relation and turns the button
 * into unfollow, and unfollowing (confirmed) takes both back.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveTabTest extends Host {

    private static boolean following(String token, String profileId) throws Exception {
        JsonObject profile = Live.http("GET", "user/v1.1/profile/" + profileId + "/public", token, null, null).getAsJsonObject("data");
        return profile.getAsJsonObject("relation").get("isFollowing").getAsBoolean();
    }

    @Test
    public void liveTabListsTheSectionsAndFollowsAStreamer() throws Exception {
        Live.startShow(Live.session(Live.newUser("Dewi Streams"))[0], "Dewi at noon", "cat-music");
        String email = Live.newUser("Eka Viewer");
        String token = Live.session(email)[0];
        Activity tab = tap(signIn(email, Live.PASSWORD), "Live", "Live TV");

        // The seed's channels: News 24 and Sport One, the interactive Chat Lounge; one replay (sh1).
        assertEquals(2, Live.items(tab, "Live TV"));
        assertEquals(1, Live.items(tab, "Garderio Live"));
        Live.reveal(tab, "Dewi at noon");
        assertEquals(1, Live.items(tab, "Previous live shows"));

        // Budi (profile 2) streams and has the most followers: first among the top streamers.
        View budi = Live.row(Live.reveal(tab, "Budi Santoso"));
        assertFalse(following(token, "2"));
        budi.findViewById(R.id.ivFollow).performClick();
        until(() -> following(token, "2") && Live.shown(budi.findViewById(R.id.ivUnFollow)));
        assertFalse(Live.shown(budi.findViewById(R.id.ivFollow)));

        budi.findViewById(R.id.ivUnFollow).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.find(confirm.getWindow().getDecorView(), "Unfollow Budi Santoso?") != null);
        confirm.findViewById(R.id.btPositif).performClick();
        until(() -> !following(token, "2") && Live.shown(budi.findViewById(R.id.ivFollow)));
        assertFalse(Live.shown(budi.findViewById(R.id.ivUnFollow)));
    }
}
