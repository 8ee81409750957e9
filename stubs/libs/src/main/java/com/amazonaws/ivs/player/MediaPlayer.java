// Stand-in for com.amazonaws.ivs.player.MediaPlayer (Amazon IVS player). The served AAR plays through
// native code that cannot run on the JVM, and no renderer runs here, so it decodes nothing: load(uri)
// requests the playlist at the URI off the main thread and reports on the main thread to every listener.
// When the playlist is served: READY, then PLAYING once play() has been called; otherwise an
// ERROR_NOT_AVAILABLE PlayerException and then the IDLE state, the path the app takes for a stream
// that is not available.
package com.amazonaws.ivs.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private Surface surface;
    private Uri source;
    private boolean playing;
    private boolean ready;
    private int maxWidth;
    private int maxHeight;

    public MediaPlayer(Context context) {
    }

    public void addListener(Player.Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setAutoMaxVideoSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void load(Uri uri) {
        source = uri;
        ready = false;
        new Thread(() -> {
            boolean served = served(uri);
            main.post(() -> {
                if (source != uri) return;
                if (served) {
                    ready = true;
                    report(State.READY);
                    if (playing) report(State.PLAYING);
                    return;
                }
                playing = false;
                PlayerException error = new PlayerException(ErrorType.ERROR_NOT_AVAILABLE, uri + " is not available");
                for (Player.Listener l : listeners) l.onError(error);
                report(State.IDLE);
            });
        }, "ivs-load").start();
    }

    /** Whether the playlist at the URI is served now. */
    private static boolean served(Uri uri) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(uri.toString()).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try {
                return c.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                c.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private void report(State state) {
        for (Player.Listener l : listeners) l.onStateChanged(state);
    }

    public void play() {
        playing = source != null;
        if (playing && ready) main.post(() -> {
            if (playing) report(State.PLAYING);
        });
    }

    public void pause() {
        playing = false;
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        listeners.clear();
        surface = null;
        source = null;
        playing = false;
        ready = false;
    }
}
