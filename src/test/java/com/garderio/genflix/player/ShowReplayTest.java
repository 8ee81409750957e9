/*
 * Checks that a past live show reached from the Live tab opens the replay player on the
 * recording's stream, and that tapping Follow on the streamer's card both changes the server's
 * relation and removes the Follow button.
 */
package com.garderio.genflix.player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.LiveshowVodPlayerActivity;
import com.google.android.exoplayer2.Player;
import com.lorrero.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A previous live show from the Live tab plays its recording (the attachment's file URL) with
 * the streamer's card, from which the viewer follows the streamer.
 */
@RunWith(Host.Runner.class)
@Config(qualifiers = "w400dp-h1400dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShowReplayTest extends Host {

    private static boolean followingBudi() throws Exception {
        // Reads data.relation.isFollowing from profile 2's public profile as the signed-in viewer
        // sees it.
        return call("GET", "user/v1.1/profile/2/public", null).getAsJsonObject("data").getAsJsonObject("relation").get("isFollowing").getAsBoolean();
    }

    @Test
    public void replayPlaysRecordingWithStreamerCardAndFollow() throws Exception {
        Activity live = tap(Playback.newViewer("replay.viewer@example.com"), "Live", "Acoustic Friday");

        Activity replay = tap(live, "Acoustic Friday", "Budi Santoso");
        assertTrue(String.valueOf(replay), replay instanceof LiveshowVodPlayerActivity);
        Player player = Playback.ready(replay, R.id.liveshowVodPlayerView);
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/files/video/sh1.mpd"));

        // Checking the relation is false first means the later wait can only pass because the tap
        // changed it.
        assertTrue(!followingBudi());
        tap(replay, "Follow", null);
        Playback.until(() -> followingBudi() && find(replay.getWindow().getDecorView(), "Follow") == null);
    }
}
