// Stand-in for net.ossrs.rtmp.ConnectCheckerRtmp (pedro RTMP library, not served): the callbacks that
// com.pedro.rtplibrary.rtmp.RtmpCamera2 (also a stand-in) reports connection results through.
package net.ossrs.rtmp;

public interface ConnectCheckerRtmp {
    void onConnectionSuccessRtmp();

    void onConnectionFailedRtmp(String reason);

    void onNewBitrateRtmp(long bitrate);

    void onDisconnectRtmp();

    void onAuthErrorRtmp();

    void onAuthSuccessRtmp();
}
