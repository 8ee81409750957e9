package com.garderio.genflix.player;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.LivePlayerActivity;
import com.google.android.exoplayer2.Player;
import com.lorrero.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A premium channel from the Live tab's channel list opens its HLS stream in
 * LivePlayerActivity once the stand-in grants access, and counts as watched.
 */
@RunWith(Host.Runner.class)
@Config(qualifiers = "w400dp-h1400dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveTvTest extends Host {

    @Test
    public void liveTabChannelPlaysAfterAccessCheck() throws Exception {
        Activity home = tap(signIn("ana@example.com", "ana-secret"), "Live", "Live TV");
        Playback.seeAll(home, "Live TV");
        Activity channels = settle(home, "Live TV");

        // The stand-in's channels: News 24, then Sport One (premium).
        Playback.tapItem(channels, 1, 2);
        Activity channel = settle(channels, null);
        assertTrue(String.valueOf(channel), channel instanceof LivePlayerActivity);
        Playback.until(() -> Playback.player(channel, R.id.livePlayerView) != null
                && Playback.player(channel, R.id.livePlayerView).getCurrentMediaItem() != null);
        Player player = Playback.player(channel, R.id.livePlayerView);
        assertTrue(player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/files/live/c2.m3u8"));
        // The stream is audio, which no decoder plays on the JVM: the player loads it without error.
        Playback.advance(5000);
        assertNull(player.getPlayerError());
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        Playback.until(() -> "channel".equals(call("GET", "heartbeat/v1.0/histories/selected?mediaIds[]=c2", null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("mediaType").getAsString()));
        channel.finish();
    }
}
