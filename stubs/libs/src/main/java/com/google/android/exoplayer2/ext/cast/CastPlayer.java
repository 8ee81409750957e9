// Stand-in for com.google.android.exoplayer2.ext.cast.CastPlayer (ExoPlayer cast extension 2.14.2, not served):
// the Player that PlayerManager switches to while casting, built on ExoPlayer's own BasePlayer. It keeps the
// media items and state it is given; loads, play/pause, seek and stop go on to the current CastSession's
// RemoteMediaClient (served Cast framework), whose status updates set its state, position and duration. It
// listens to the CastContext's SessionManager and tells its SessionAvailabilityListener when a Cast session
// starts (or resumes) and ends. Changes to the item list reach the receiver with the next load.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressWarnings("deprecation") // Player.EventListener, which the app listens with, is deprecated in 2.14.2.
public final class CastPlayer extends BasePlayer {
    private static final Commands PERMANENT_COMMANDS = new Commands.Builder().addAll(COMMAND_PLAY_PAUSE,
            COMMAND_PREPARE_STOP, COMMAND_SEEK_TO_DEFAULT_POSITION, COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM,
            COMMAND_SEEK_TO_MEDIA_ITEM, COMMAND_SET_REPEAT_MODE, COMMAND_SET_SHUFFLE_MODE,
            COMMAND_GET_CURRENT_MEDIA_ITEM, COMMAND_GET_MEDIA_ITEMS, COMMAND_CHANGE_MEDIA_ITEMS).build();
    private static final TrackSelectionArray NO_SELECTIONS = new TrackSelectionArray();

    private final CastContext castContext;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final List<MediaItem> mediaItems = new ArrayList<>();
    private final SessionListener sessionListener = new SessionListener();
    private final StatusCallback statusCallback = new StatusCallback();
    private RemoteMediaClient remoteMediaClient;
    private SessionAvailabilityListener sessionAvailabilityListener;
    private Timeline timeline = Timeline.EMPTY;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private int windowIndex;
    private long positionMs;
    private long durationMs = C.TIME_UNSET;

    public CastPlayer(CastContext castContext) {
        this.castContext = castContext;
        castContext.getSessionManager().addSessionManagerListener(sessionListener, CastSession.class);
        setSession(castContext.getSessionManager().getCurrentCastSession());
    }

    // Cast members the app calls.

    public boolean isCastSessionAvailable() { return remoteMediaClient != null; }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) { sessionAvailabilityListener = listener; }

    /** Keeps the item as the only one and, when a session exists, loads it on the receiver at positionMs. */
    public PendingResult<RemoteMediaClient.MediaChannelResult> loadItem(MediaQueueItem item, long positionMs) {
        MediaInfo info = item.getMedia();
        keepItems(Collections.singletonList(new MediaItem.Builder().setUri(info.getContentId())
                .setMimeType(info.getContentType()).setTag(item).build()), 0, positionMs);
        return prepareAndLoad();
    }

    // Player: the media items and their timeline.

    @Override public void setMediaItems(List<MediaItem> items, boolean resetPosition) {
        setMediaItems(items, resetPosition ? 0 : windowIndex, resetPosition ? 0 : getCurrentPosition());
    }

    /**
     * The items reach the receiver only when the player is not idle, or on a later prepare,
     * whereas ExoPlayer's CastPlayer loads them on the receiver at once when a session exists.
     */
    @Override public void setMediaItems(List<MediaItem> items, int startWindowIndex, long startPositionMs) {
        keepItems(items, startWindowIndex, startPositionMs);
        if (playbackState != STATE_IDLE) prepareAndLoad();
    }

    /**
     * Inserting, moving and removing items change only the local list and timeline here, whereas
     * ExoPlayer's CastPlayer sends each change to the receiver's queue.
     */
    @Override public void addMediaItems(int index, List<MediaItem> items) {
        index = Math.min(index, mediaItems.size());
        if (index <= windowIndex && !mediaItems.isEmpty()) windowIndex += items.size();
        mediaItems.addAll(index, items);
        timelineChanged(TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
    }

    @Override public void moveMediaItems(int fromIndex, int toIndex, int newIndex) {
        List<MediaItem> moved = new ArrayList<>(mediaItems.subList(fromIndex, toIndex));
        mediaItems.subList(fromIndex, toIndex).clear();
        mediaItems.addAll(Math.min(newIndex, mediaItems.size()), moved);
        timelineChanged(TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
    }

    @Override public void removeMediaItems(int fromIndex, int toIndex) {
        mediaItems.subList(fromIndex, Math.min(toIndex, mediaItems.size())).clear();
        windowIndex = Math.max(0, Math.min(windowIndex, mediaItems.size() - 1));
        timelineChanged(TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
    }

    @Override public Timeline getCurrentTimeline() { return timeline; }
    @Override public int getCurrentPeriodIndex() { return windowIndex; }
    @Override public int getCurrentWindowIndex() { return windowIndex; }
    @Override public MediaMetadata getMediaMetadata() { return mediaItems.isEmpty() ? MediaMetadata.EMPTY : mediaItems.get(windowIndex).mediaMetadata; }

    // Player: playback, handed on to the receiver when a session has media.

    @Override public void prepare() { prepareAndLoad(); }

    @Override public void setPlayWhenReady(boolean playWhenReady) {
        if (remoteHasMedia()) { if (playWhenReady) remoteMediaClient.play(); else remoteMediaClient.pause(); }
        setState(playWhenReady, playbackState, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }

    /**
     * A seek to another item reloads the whole queue here, where ExoPlayer's CastPlayer jumps to
     * that item within the receiver's queue.
     */
    @Override public void seekTo(int windowIndex, long positionMs) {
        boolean sameItem = windowIndex == this.windowIndex;
        this.windowIndex = windowIndex;
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
        if (remoteHasMedia()) { if (sameItem) remoteMediaClient.seek(this.positionMs); else load(); }
        for (EventListener l : listeners) { l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK); l.onSeekProcessed(); }
    }

    @Override public void stop(boolean reset) {
        positionMs = getCurrentPosition();
        if (remoteHasMedia()) remoteMediaClient.stop();
        if (reset) { mediaItems.clear(); windowIndex = 0; positionMs = 0; timelineChanged(TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED); }
        setState(playWhenReady, STATE_IDLE, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
    }

    /**
     * Only stops listening, whereas ExoPlayer's CastPlayer also ends the current Cast session on
     * release.
     */
    @Override public void release() {
        castContext.getSessionManager().removeSessionManagerListener(sessionListener, CastSession.class);
        if (remoteMediaClient != null) remoteMediaClient.unregisterCallback(statusCallback);
        remoteMediaClient = null;
    }

    @Override public long getCurrentPosition() { return remoteHasMedia() ? remoteMediaClient.getApproximateStreamPosition() : positionMs; }
    @Override public long getDuration() { return durationMs; }
    @Override public int getPlaybackState() { return playbackState; }
    @Override public boolean getPlayWhenReady() { return playWhenReady; }
    @Override public long getBufferedPosition() { return getCurrentPosition(); }
    @Override public long getTotalBufferedDuration() { return 0; }
    @Override public long getContentPosition() { return getCurrentPosition(); }
    @Override public long getContentBufferedPosition() { return getBufferedPosition(); }
    @Override public boolean isLoading() { return false; }
    @Override public int getPlaybackSuppressionReason() { return PLAYBACK_SUPPRESSION_REASON_NONE; }
    @Override public ExoPlaybackException getPlayerError() { return null; }
    @Override public Commands getAvailableCommands() { return getAvailableCommands(PERMANENT_COMMANDS); }

    /**
     * The mode is kept and reported to listeners only, and load always sends repeat off, whereas
     * ExoPlayer's CastPlayer sets the mode on the receiver's queue.
     */
    @Override public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        for (EventListener l : listeners) l.onRepeatModeChanged(repeatMode);
    }

    @Override public int getRepeatMode() { return repeatMode; }

    /**
     * The flag is stored and reported here, whereas ExoPlayer's CastPlayer does not support
     * shuffle, ignores this call and always reports it off.
     */
    @Override public void setShuffleModeEnabled(boolean enabled) {
        shuffleModeEnabled = enabled;
        for (EventListener l : listeners) l.onShuffleModeEnabledChanged(enabled);
    }

    @Override public boolean getShuffleModeEnabled() { return shuffleModeEnabled; }
    @Override public void setPlaybackParameters(PlaybackParameters parameters) { playbackParameters = parameters; }
    @Override public PlaybackParameters getPlaybackParameters() { return playbackParameters; }

    // Player: listeners.

    @Override public Looper getApplicationLooper() { return Looper.getMainLooper(); }
    @Override public void addListener(EventListener listener) { listeners.add(listener); }
    @Override public void addListener(Listener listener) { listeners.add(listener); }
    @Override public void removeListener(EventListener listener) { listeners.remove(listener); }
    @Override public void removeListener(Listener listener) { listeners.remove(listener); }

    // Player: what a receiver does not report here (no tracks, ads, video, text or volume on this side).

    @Override public TrackGroupArray getCurrentTrackGroups() { return TrackGroupArray.EMPTY; }
    @Override public TrackSelectionArray getCurrentTrackSelections() { return NO_SELECTIONS; }
    @Override public List<Metadata> getCurrentStaticMetadata() { return Collections.emptyList(); }
    @Override public boolean isPlayingAd() { return false; }
    @Override public int getCurrentAdGroupIndex() { return C.INDEX_UNSET; }
    @Override public int getCurrentAdIndexInAdGroup() { return C.INDEX_UNSET; }
    @Override public AudioAttributes getAudioAttributes() { return AudioAttributes.DEFAULT; }
    @Override public void setVolume(float volume) { }
    @Override public float getVolume() { return 1f; }
    @Override public void clearVideoSurface() { }
    @Override public void clearVideoSurface(Surface surface) { }
    @Override public void setVideoSurface(Surface surface) { }
    @Override public void setVideoSurfaceHolder(SurfaceHolder holder) { }
    @Override public void clearVideoSurfaceHolder(SurfaceHolder holder) { }
    @Override public void setVideoSurfaceView(SurfaceView view) { }
    @Override public void clearVideoSurfaceView(SurfaceView view) { }
    @Override public void setVideoTextureView(TextureView view) { }
    @Override public void clearVideoTextureView(TextureView view) { }
    @Override public VideoSize getVideoSize() { return VideoSize.UNKNOWN; }
    @Override public List<Cue> getCurrentCues() { return Collections.emptyList(); }
    @Override public DeviceInfo getDeviceInfo() { return DeviceInfo.UNKNOWN; }
    @Override public int getDeviceVolume() { return 0; }
    @Override public boolean isDeviceMuted() { return false; }
    @Override public void setDeviceVolume(int volume) { }
    @Override public void increaseDeviceVolume() { }
    @Override public void decreaseDeviceVolume() { }
    @Override public void setDeviceMuted(boolean muted) { }

    // Own helpers.

    private boolean remoteHasMedia() { return remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null; }

    private void keepItems(List<MediaItem> items, int startWindowIndex, long startPositionMs) {
        mediaItems.clear();
        mediaItems.addAll(items);
        windowIndex = startWindowIndex == C.INDEX_UNSET ? 0 : startWindowIndex;
        positionMs = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
        durationMs = C.TIME_UNSET;
        timelineChanged(TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED);
    }

    /** Ends at once without items; else buffers while the receiver loads them (ready without a session). */
    private PendingResult<RemoteMediaClient.MediaChannelResult> prepareAndLoad() {
        int state = mediaItems.isEmpty() ? STATE_ENDED : remoteMediaClient == null ? STATE_READY : STATE_BUFFERING;
        setState(playWhenReady, state, PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST);
        return load();
    }

    /** Sends the kept items to the receiver, starting at the kept item and position; null without a session. */
    private PendingResult<RemoteMediaClient.MediaChannelResult> load() {
        if (remoteMediaClient == null || mediaItems.isEmpty()) return null;
        MediaQueueItem[] queue = new MediaQueueItem[mediaItems.size()];
        for (int i = 0; i < queue.length; i++) queue[i] = toQueueItem(mediaItems.get(i));
        return remoteMediaClient.queueLoad(queue, windowIndex, MediaStatus.REPEAT_MODE_REPEAT_OFF, positionMs, null);
    }

    /** The MediaQueueItem that loadItem kept as the tag, or one built from the item's URI and MIME type. */
    private static MediaQueueItem toQueueItem(MediaItem item) {
        MediaItem.PlaybackProperties p = item.playbackProperties;
        if (p != null && p.tag instanceof MediaQueueItem) return (MediaQueueItem) p.tag;
        return new MediaQueueItem.Builder(new MediaInfo.Builder(p != null ? p.uri.toString() : item.mediaId)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(p != null && p.mimeType != null ? p.mimeType : MimeTypes.VIDEO_MP4).build()).build();
    }

    private void setState(boolean newPlayWhenReady, int newState, int reason) {
        boolean wasPlaying = isPlaying();
        boolean playWhenReadyChanged = newPlayWhenReady != playWhenReady;
        boolean stateChanged = newState != playbackState;
        if (!playWhenReadyChanged && !stateChanged) return;
        playWhenReady = newPlayWhenReady;
        playbackState = newState;
        for (EventListener l : listeners) {
            l.onPlayerStateChanged(playWhenReady, playbackState);
            if (stateChanged) l.onPlaybackStateChanged(playbackState);
            if (playWhenReadyChanged) l.onPlayWhenReadyChanged(playWhenReady, reason);
            if (wasPlaying != isPlaying()) l.onIsPlayingChanged(isPlaying());
        }
    }

    private void timelineChanged(int reason) {
        timeline = new ItemsTimeline(mediaItems.toArray(new MediaItem[0]), windowIndex, durationMs);
        for (EventListener l : listeners) l.onTimelineChanged(timeline, reason);
    }

    /** Takes the session's RemoteMediaClient (null: none) and tells the availability listener of a change. */
    private void setSession(CastSession session) {
        RemoteMediaClient client = session == null ? null : session.getRemoteMediaClient();
        if (client == remoteMediaClient) return;
        if (remoteMediaClient != null) { positionMs = getCurrentPosition(); remoteMediaClient.unregisterCallback(statusCallback); }
        remoteMediaClient = client;
        if (client != null) client.registerCallback(statusCallback);
        if (sessionAvailabilityListener == null) return;
        if (client != null) sessionAvailabilityListener.onCastSessionAvailable();
        else sessionAvailabilityListener.onCastSessionUnavailable();
    }

    /** The receiver's status: its player state, position and duration become this player's. */
    private final class StatusCallback extends RemoteMediaClient.Callback {
        @Override public void onStatusUpdated() {
            if (!remoteHasMedia()) return;
            positionMs = remoteMediaClient.getApproximateStreamPosition();
            long duration = remoteMediaClient.getStreamDuration();
            if ((duration > 0 ? duration : C.TIME_UNSET) != durationMs) {
                durationMs = duration > 0 ? duration : C.TIME_UNSET;
                timelineChanged(TIMELINE_CHANGE_REASON_SOURCE_UPDATE);
            }
            int state = remoteMediaClient.getPlayerState();
            boolean playing = state == MediaStatus.PLAYER_STATE_PLAYING;
            boolean loading = state == MediaStatus.PLAYER_STATE_BUFFERING || state == MediaStatus.PLAYER_STATE_LOADING;
            setState(playing || loading || (state != MediaStatus.PLAYER_STATE_PAUSED && playWhenReady),
                    playing || state == MediaStatus.PLAYER_STATE_PAUSED ? STATE_READY : loading ? STATE_BUFFERING : STATE_IDLE,
                    PLAY_WHEN_READY_CHANGE_REASON_REMOTE);
        }
    }

    private final class SessionListener implements SessionManagerListener<CastSession> {
        @Override public void onSessionStarted(CastSession session, String sessionId) { setSession(session); }
        @Override public void onSessionResumed(CastSession session, boolean wasSuspended) { setSession(session); }
        @Override public void onSessionEnded(CastSession session, int error) { setSession(null); }
        @Override public void onSessionStarting(CastSession session) { }
        @Override public void onSessionStartFailed(CastSession session, int error) { }
        @Override public void onSessionEnding(CastSession session) { }
        @Override public void onSessionResuming(CastSession session, String sessionId) { }
        @Override public void onSessionResumeFailed(CastSession session, int error) { }
        @Override public void onSessionSuspended(CastSession session, int reason) { }
    }

    /** One window (and period) per kept item; the current one has the receiver's duration. */
    private static final class ItemsTimeline extends Timeline {
        private final MediaItem[] items;
        private final int currentIndex;
        private final long currentDurationUs;

        ItemsTimeline(MediaItem[] items, int currentIndex, long currentDurationMs) {
            this.items = items;
            this.currentIndex = currentIndex;
            this.currentDurationUs = currentDurationMs == C.TIME_UNSET ? C.TIME_UNSET : currentDurationMs * 1000;
        }

        private long durationUs(int i) { return i == currentIndex ? currentDurationUs : C.TIME_UNSET; }

        @Override public int getWindowCount() { return items.length; }
        @Override public int getPeriodCount() { return items.length; }
        @Override public Object getUidOfPeriod(int i) { return i; }

        @Override public int getIndexOfPeriod(Object uid) {
            return uid instanceof Integer && (Integer) uid >= 0 && (Integer) uid < items.length ? (Integer) uid : C.INDEX_UNSET;
        }

        @Override public Window getWindow(int i, Window window, long defaultPositionProjectionUs) {
            return window.set(i, items[i], null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, true, false, null, 0,
                    durationUs(i), i, i, 0);
        }

        @Override public Period getPeriod(int i, Period period, boolean setIds) {
            return period.set(i, i, i, durationUs(i), 0);
        }
    }
}
