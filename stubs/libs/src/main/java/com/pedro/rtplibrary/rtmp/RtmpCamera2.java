// Stand-in for com.pedro.rtplibrary.rtmp.RtmpCamera2 (pedro RTMP library, not served). The real class
// drives the camera, encodes audio/video and publishes over RTMP. The camera and encoders are a device
// and are not rebuilt: preview and prepare only keep state. The connection is real as far as TCP goes:
// startStream(url) checks the rtmp:// URL, opens a TCP connection to its host:port on a worker thread
// and reports onConnectionSuccessRtmp or onConnectionFailedRtmp(reason); no media is sent.
package com.pedro.rtplibrary.rtmp;

import com.pedro.rtplibrary.view.OpenGlView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

import net.ossrs.rtmp.ConnectCheckerRtmp;

public class RtmpCamera2 {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final OpenGlView glView;
    private final ConnectCheckerRtmp checker;
    private volatile boolean streaming;
    private volatile Socket socket;
    /** Bumped by every start and stop, so a late connect result of an older attempt is dropped. */
    private volatile int attempt;
    private String url;
    private int reTries;
    private boolean onPreview;
    private boolean frontCamera;
    private int streamWidth = 640;
    private int streamHeight = 480;
    private int videoBitrate;

    public RtmpCamera2(OpenGlView openGlView, ConnectCheckerRtmp connectChecker) {
        this.glView = openGlView;
        this.checker = connectChecker;
    }

    public OpenGlView getGlInterface() {
        return glView;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public int getStreamWidth() {
        return streamWidth;
    }

    public int getStreamHeight() {
        return streamHeight;
    }

    public void startPreview() {
        onPreview = true;
    }

    public void stopPreview() {
        onPreview = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** No microphone here: there is nothing to fail. */
    public boolean prepareAudio() {
        return true;
    }

    public boolean prepareVideo(int width, int height, int bitrate) {
        if (width <= 0 || height <= 0 || bitrate <= 0) return false;
        streamWidth = width;
        streamHeight = height;
        videoBitrate = bitrate;
        return true;
    }

    public void setVideoBitrateOnFly(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setReTries(int reTries) {
        this.reTries = reTries;
    }

    /** A retry helps only while retries are left and the URL itself was usable. */
    public boolean shouldRetry(String reason) {
        return reTries > 0 && (reason == null || !reason.startsWith("Endpoint malformed"));
    }

    /** Spends one retry and connects again to the last URL after the delay. */
    public void reTry(final long delayMs) {
        reTries--;
        final int mine = ++attempt;
        final String target = url;
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                return;
            }
            if (mine == attempt && streaming) connect(target, mine);
        }, "rtmp-retry");
        t.setDaemon(true);
        t.start();
    }

    public void startStream(final String url) {
        this.url = url;
        streaming = true;
        final int mine = ++attempt;
        Thread t = new Thread(() -> connect(url, mine), "rtmp-connect");
        t.setDaemon(true);
        t.start();
    }

    public void stopStream() {
        attempt++;
        boolean wasConnected = closeSocket();
        streaming = false;
        if (wasConnected) checker.onDisconnectRtmp();
    }

    private void connect(String url, int mine) {
        InetSocketAddress address;
        try {
            address = endpoint(url);
        } catch (IllegalArgumentException e) {
            report(mine, "Endpoint malformed, should be: rtmp://host:port/app/stream");
            return;
        }
        Socket s = new Socket();
        try {
            s.connect(address, CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            closeQuietly(s);
            report(mine, "Connection to " + address.getHostString() + ":" + address.getPort()
                    + " failed: " + e.getMessage());
            return;
        }
        synchronized (this) {
            if (mine != attempt) {
                closeQuietly(s);
                return;
            }
            closeSocket();
            socket = s;
        }
        checker.onConnectionSuccessRtmp();
    }

    private void report(int mine, String reason) {
        if (mine == attempt) checker.onConnectionFailedRtmp(reason);
    }

    /** rtmp://host[:port]/app[/stream]; port 1935 by default, 443 for rtmps. */
    static InetSocketAddress endpoint(String url) {
        if (url == null) throw new IllegalArgumentException("no url");
        URI uri;
        try {
            uri = new URI(url.trim());
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        String scheme = uri.getScheme();
        boolean secure = "rtmps".equalsIgnoreCase(scheme);
        if (!secure && !"rtmp".equalsIgnoreCase(scheme)) throw new IllegalArgumentException(url);
        String path = uri.getPath();
        if (uri.getHost() == null || path == null || path.replace("/", "").isEmpty()) {
            throw new IllegalArgumentException(url);
        }
        int port = uri.getPort() != -1 ? uri.getPort() : (secure ? 443 : 1935);
        return new InetSocketAddress(uri.getHost(), port);
    }

    private synchronized boolean closeSocket() {
        Socket s = socket;
        socket = null;
        if (s == null) return false;
        closeQuietly(s);
        return true;
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing only
        }
    }
}
