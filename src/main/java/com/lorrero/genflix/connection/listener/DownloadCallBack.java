/*
 * Listener reporting a video file string, token expiry, non-premium member, or a request error.
 */
package com.lorrero.genflix.connection.listener;

public interface DownloadCallBack {
    void onVideoFile(String videoFile);
    void onTokenExpired();
    void onMemberNotPremium();
    void onErrorRequest(String message);
}
