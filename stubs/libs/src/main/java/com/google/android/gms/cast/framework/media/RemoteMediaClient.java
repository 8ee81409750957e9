// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (Cast framework 18.1.0, served,
// which needs Google Play services; see CastContext): the media channel to the stand-in receiver. The receiver
// is plain: it takes the queue it is loaded with and plays its first item from the given position, on the
// host's clock, until the item's duration (when the item names one) has passed, then stands idle with reason
// "finished". Play, pause, seek, stop and the active tracks change that state; each change reaches the
// callbacks on the main thread, as status and metadata updates. It fetches no media.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RemoteMediaClient {
    private static final String[] PLAYER_STATES = {"UNKNOWN", "IDLE", "PLAYING", "PAUSED", "BUFFERING", "LOADING"};
    private static final String[] IDLE_REASONS = {"NONE", "FINISHED", "CANCELLED", "INTERRUPTED", "ERROR"};

    public interface MediaChannelResult extends Result {
        JSONObject getCustomData();
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaInfo mediaInfo;
    private long mediaSessionId;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long positionMs;
    private long positionAt;
    private long[] activeTrackIds = new long[0];

    public RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Unlike the Cast framework, this keeps only the item at startIndex and ignores repeatMode and
     * customData, and like every request method here it returns null rather than a PendingResult,
     * so a caller cannot wait on the request's outcome.
     */
    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode, long playPosition, JSONObject customData) {
        mediaInfo = items[startIndex].getMedia();
        mediaSessionId++;
        activeTrackIds = new long[0];
        idleReason = MediaStatus.IDLE_REASON_NONE;
        moveTo(MediaStatus.PLAYER_STATE_PLAYING, Math.max(0, playPosition));
        notifyChange(true);
        return null;
    }

    public PendingResult<MediaChannelResult> play() {
        if (mediaInfo != null) moveTo(MediaStatus.PLAYER_STATE_PLAYING, getApproximateStreamPosition());
        notifyChange(false);
        return null;
    }

    public PendingResult<MediaChannelResult> pause() {
        if (mediaInfo != null) moveTo(MediaStatus.PLAYER_STATE_PAUSED, getApproximateStreamPosition());
        notifyChange(false);
        return null;
    }

    public PendingResult<MediaChannelResult> seek(long position) {
        if (mediaInfo != null) moveTo(playerState, position);
        notifyChange(false);
        return null;
    }

    public PendingResult<MediaChannelResult> stop() {
        if (mediaInfo != null) {
            idleReason = MediaStatus.IDLE_REASON_CANCELED;
            moveTo(MediaStatus.PLAYER_STATE_IDLE, getApproximateStreamPosition());
        }
        notifyChange(false);
        return null;
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        activeTrackIds = trackIds.clone();
        notifyChange(false);
        return null;
    }

    /** The receiver's status, or null before anything was loaded. */
    public MediaStatus getMediaStatus() {
        if (mediaInfo == null) return null;
        finishIfEnded();
        try {
            JSONObject status = new JSONObject()
                    .put("mediaSessionId", mediaSessionId)
                    .put("playerState", PLAYER_STATES[playerState])
                    .put("currentTime", getApproximateStreamPosition() / 1000.0)
                    .put("playbackRate", 1)
                    .put("supportedMediaCommands", 15)
                    .put("media", mediaInfo.toJson());
            if (playerState == MediaStatus.PLAYER_STATE_IDLE) status.put("idleReason", IDLE_REASONS[idleReason]);
            JSONArray tracks = new JSONArray();
            for (long id : activeTrackIds) tracks.put(id);
            return new MediaStatus(status.put("activeTrackIds", tracks));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int getPlayerState() {
        finishIfEnded();
        return playerState;
    }

    public int getIdleReason() {
        finishIfEnded();
        return idleReason;
    }

    public long getApproximateStreamPosition() {
        long position = positionMs + (playerState == MediaStatus.PLAYER_STATE_PLAYING ? SystemClock.elapsedRealtime() - positionAt : 0);
        long duration = getStreamDuration();
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public long getStreamDuration() {
        return mediaInfo == null ? 0 : Math.max(0, mediaInfo.getStreamDuration());
    }

    private void moveTo(int state, long position) {
        playerState = state;
        positionMs = position;
        positionAt = SystemClock.elapsedRealtime();
    }

    /**
     * Unlike the Cast framework, where the receiver ends an item on its own, the end is noticed
     * here only when a getter runs, which then also posts a status update; a 60000 ms item loaded
     * at 0 reads as idle with reason FINISHED once 60 s have passed and a getter is called.
     */
    private void finishIfEnded() {
        long duration = getStreamDuration();
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING && duration > 0 && getApproximateStreamPosition() >= duration) {
            idleReason = MediaStatus.IDLE_REASON_FINISHED;
            moveTo(MediaStatus.PLAYER_STATE_IDLE, duration);
            notifyChange(false);
        }
    }

    private void notifyChange(final boolean metadata) {
        main.post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) {
                c.onStatusUpdated();
                if (metadata) c.onMetadataUpdated();
            }
        });
    }
}
