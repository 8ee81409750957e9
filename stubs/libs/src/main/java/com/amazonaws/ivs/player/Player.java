// Stand-in for com.amazonaws.ivs.player.Player (Amazon IVS player). The served AAR is native code that
// cannot run on the JVM, so this plain stand-in holds only the types its callers name.
package com.amazonaws.ivs.player;

public interface Player {
    enum State {
        IDLE, READY, BUFFERING, PLAYING
    }

    /** Receives a player's events; MediaPlayer (a stand-in) reports on the main thread. */
    abstract class Listener {
        public abstract void onCue(Cue cue);

        public abstract void onStateChanged(State state);

        public abstract void onVideoSizeChanged(int width, int height);

        public abstract void onQualityChanged(Quality quality);

        public abstract void onRebuffering();

        public abstract void onSeekCompleted(long position);

        public abstract void onError(PlayerException exception);

        public abstract void onDurationChanged(long duration);
    }
}
