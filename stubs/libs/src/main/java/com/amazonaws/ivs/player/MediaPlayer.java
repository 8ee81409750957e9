// Stand-in for com.amazonaws.ivs.player.MediaPlayer (Amazon IVS player). The served AAR plays through
// native code that cannot run on the JVM, and no renderer runs here: load(uri) reports, on the main
// thread once the caller's current work is done, an ERROR_NOT_AVAILABLE PlayerException and then the
// IDLE state to every listener, the path the app already takes for a stream that is not available.
package com.amazonaws.ivs.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private Surface surface;
    private Uri source;
    private boolean playing;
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
        final PlayerException error = new PlayerException(ErrorType.ERROR_NOT_AVAILABLE,
                "No player runs here: " + uri + " is not available");
        main.post(() -> {
            playing = false;
            for (Player.Listener l : listeners) l.onError(error);
            for (Player.Listener l : listeners) l.onStateChanged(State.IDLE);
        });
    }

    public void play() {
        playing = source != null;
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
    }
}
