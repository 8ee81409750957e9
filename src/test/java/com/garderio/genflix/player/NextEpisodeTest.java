package com.garderio.genflix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.VodPlayerActivity;
import com.garderio.data.entity.MediaEntity;
import com.google.android.exoplayer2.Player;
import com.lorrero.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The rules at the end of an episode: the player goes on with the episode the stand-in names as
 * next; when the viewer may not watch it (VideoNotSubscribed), the player closes and the screen that
 * opened it shows the gate's prompt to subscribe.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NextEpisodeTest extends Host {

    private static String uri(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Opens e1 from the start and plays it to its end. */
    private static Activity watchFirstEpisode() throws Exception {
        Activity activity = Playback.open("e1", "episode");
        Playback.startAgainIfAsked();
        assertTrue(String.valueOf(activity), activity instanceof VodPlayerActivity);
        Player player = Playback.ready(activity, R.id.vodPlayerView);
        assertTrue(uri(player), uri(player).endsWith("/files/video/e1.mpd"));
        player.seekTo(player.getDuration() - 2000);
        Playback.advance(3000);
        return activity;
    }

    @Test
    public void episodeEndMovesToNextIdOrBackToTheGate() throws Exception {
        signIn("ana@example.com", "ana-secret");
        Activity subscribed = watchFirstEpisode();
        Playback.until(() -> uri(Playback.player(subscribed, R.id.vodPlayerView)).endsWith("/files/video/e2.mpd")
                && Playback.player(subscribed, R.id.vodPlayerView).getPlaybackState() == Player.STATE_READY);
        assertTrue(!subscribed.isFinishing());
        subscribed.finish();
        Playback.close(subscribed);

        Playback.newViewer("episodes.viewer@example.com");
        Activity notSubscribed = watchFirstEpisode();
        Playback.returnResult(notSubscribed);
        MediaEntity next = shadowOf(notSubscribed).getResultIntent().getParcelableExtra("PLAYBACK_ERROR_CONTENT");
        assertEquals("e2", next.getId());
        Playback.until(() -> Playback.dialogTexts().contains("Subscribe to Premium to continue watching."));
    }
}
