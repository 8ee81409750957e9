// Stand-in for com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener (ExoPlayer cast extension,
// not served): what CastPlayer tells when a Cast session starts or ends (PlayerViewModel implements it).
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
