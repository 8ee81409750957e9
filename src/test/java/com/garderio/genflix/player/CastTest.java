package com.garderio.genflix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.garderio.genflix.Host;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lorrero.genflix.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * While a movie plays, a cast session starts; the player moves to the cast player, which loads
 * the receiver with the stream, the DRM token in its custom data, and a subtitle track that this
 * device serves: the stand-in's .srt converted to WebVTT.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CastTest extends Host {

    private static String get(String url) throws Exception {
        // NO_PROXY sends the request straight to the loopback server, even if the JVM has a proxy
        // configured.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        assertEquals(200, c.getResponseCode());
        // The \A delimiter makes Scanner return the whole body as one token; an empty body makes
        // next throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void castSessionLoadsReceiverWithDrmTokenAndServedSubtitles() throws Exception {
        signIn("ana@example.com", "ana-secret");
        // The device is on the Wi-Fi of this machine.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) {
                // The connection info is set on each created activity's WifiManager, so screens
                // opened later also see the loopback address.
                shadowOf((WifiManager) a.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        Activity activity = Playback.open("m2", "movie");
        Playback.startAgainIfAsked();
        Player player = Playback.ready(activity, R.id.vodPlayerView);
        File srt = new File(activity.getExternalCacheDir(), "temp.srt");
        // A non-empty temp.srt shows the subtitle has been downloaded, and the served WebVTT is
        // made from it.
        Playback.until(() -> srt.length() > 0);
        Playback.advance(1000);

        CastContext.getSharedInstance(activity).getSessionManager().startSession(new Intent());
        // Once the session starts, the view's player is replaced by a CastPlayer; the original
        // player is kept to check its return.
        Playback.until(() -> Playback.player(activity, R.id.vodPlayerView) instanceof CastPlayer);
        RemoteMediaClient receiver = CastContext.getSharedInstance(activity).getSessionManager().getCurrentCastSession().getRemoteMediaClient();
        Playback.until(() -> receiver.getMediaInfo() != null);
        MediaInfo media = receiver.getMediaInfo();
        // Only the ending of the content URL is checked, so the server's base address does not
        // matter.
        assertTrue(media.getContentId(), media.getContentId().endsWith("/files/video/m2.mpd"));
        assertEquals("application/dash+xml", media.getContentType());
        assertFalse(media.getCustomData().getJSONObject("media").getString("drmToken").isEmpty());

        MediaTrack subtitles = media.getMediaTracks().get(0);
        // The port is matched with \d+ because the app chooses it; the host must be the Wi-Fi
        // address set above.
        assertTrue(subtitles.getContentId(), subtitles.getContentId().matches("http://127\\.0\\.0\\.1:\\d+/subtitle\\.vtt"));
        // SRT cue times use a comma before the milliseconds and WebVTT uses a dot, so 00:00:01,000
        // becomes 00:00:01.000 under the WEBVTT header.
        assertEquals("WEBVTT\n\n1\n00:00:01.000 --> 00:00:04.000\nNight Harbour\n"
                + "\n2\n00:00:05.000 --> 00:00:08.000\nA dock worker finds a lost cargo.\n"
                + "\n3\n00:00:09.000 --> 00:00:12.000\nEveryone wants it back.\n"
                + "\n4\n00:00:13.000 --> 00:00:16.000\nNobody tells the truth.\n", get(subtitles.getContentId()));
        Playback.until(() -> texts(activity).contains("Night Harbour"));
        CastContext.getSharedInstance(activity).getSessionManager().endCurrentSession(true);
        // After the session ends, the view must hold the very same local player object again, not
        // a new one.
        Playback.until(() -> Playback.player(activity, R.id.vodPlayerView) == player);
        activity.finish();
        Playback.close(activity);
    }
}
