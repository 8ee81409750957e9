/*
 * Plays a movie through: it opens the movie as a push tap would, waits for the player on the
 * movie's stream, and runs two minutes of host clock so the app sends its position reports. It
 * then checks what the server stored, the subtitle and quality pickers, and on reopening the
 * resume prompt and the resumed place. History is read back from the server, so each wait on it
 * covers the app's network calls as well as the clock.
 */
package com.garderio.genflix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.VodPlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.lorrero.genflix.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * A movie opened to watch plays the stream that the stand-in's access answer names, lists its
 * subtitle and quality tracks, reports where the viewer is each minute, and the next time asks to
 * continue from there and does.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VodPlayerTest extends Host {

    /**
     * Returns the first entry of the history lookup for one media id, sent as an array parameter;
     * an empty data array makes get(0) throw.
     */
    private static JsonObject history(String mediaId) throws Exception {
        return call("GET", "heartbeat/v1.0/histories/selected?mediaIds[]=" + mediaId, null).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    @Test
    public void moviePlaysListsTracksStoresHeartbeatsAndResumes() throws Exception {
        Playback.newViewer("vod.viewer@example.com");
        Activity activity = Playback.open("m1", "movie");
        assertTrue(String.valueOf(activity), activity instanceof VodPlayerActivity);
        Player player = Playback.ready(activity, R.id.vodPlayerView);
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/files/video/m1.mpd"));

        // Two minutes of watching: heartbeats at the start, after one and after two minutes.
        Playback.advance(121_000);
        // The stored position is in seconds, so the two-minute report gives about 120; waiting for
        // at least 119 allows a second of slack.
        Playback.until(() -> history("m1").getAsJsonObject("position").get("dash").getAsLong() >= 119);
        // The length is in seconds too: 95 minutes gives 5700.
        assertEquals(95 * 60, history("m1").get("length").getAsLong());

        activity.findViewById(R.id.btSubtitles).performClick();
        Host.settle(activity, "Indonesian");
        activity.findViewById(R.id.btBitrate).performClick();
        // Waits for the quality list to show 720p, then checks that the two lower qualities appear
        // with it.
        List<String> shown = texts(Host.settle(activity, "720p"));
        assertTrue(shown.toString(), shown.contains("480p") && shown.contains("360p"));

        activity.onBackPressed();
        Playback.close(activity);

        Activity again = Playback.open("m1", "movie");
        long stored = history("m1").getAsJsonObject("position").get("dash").getAsLong();
        long storedAt = history("m1").get("updatedAt").getAsLong();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt shows the stored seconds as minutes and seconds: 119, for example, gives
        // "Continue from 01:59?".
        assertEquals(String.format("Continue from %02d:%02d?", stored / 60, stored % 60),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button continues, so the new player must become ready at or past the stored
        // place, converted from seconds to milliseconds.
        Playback.until(() -> Playback.player(again, R.id.vodPlayerView) != null
                && Playback.player(again, R.id.vodPlayerView).getPlaybackState() == Player.STATE_READY
                && Playback.player(again, R.id.vodPlayerView).getCurrentPosition() >= stored * 1000);
        // The resumed run's first report keeps the place.
        Playback.until(() -> history("m1").get("updatedAt").getAsLong() != storedAt);
        assertTrue(history("m1").getAsJsonObject("position").get("dash").getAsLong() >= stored);
        again.finish();
        Playback.close(again);
    }
}
