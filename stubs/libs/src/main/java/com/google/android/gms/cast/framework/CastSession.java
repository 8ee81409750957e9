// Stand-in for com.google.android.gms.cast.framework.CastSession (Cast framework 18.1.0, served, which needs
// Google Play services; see CastContext): a session with the stand-in receiver, whose media it controls through
// its RemoteMediaClient. The receiver is a plain stand-in: it names no device.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    CastSession(String sessionId) {
        super(sessionId);
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return isConnected() ? remoteMediaClient : null;
    }

    public CastDevice getCastDevice() {
        return null;
    }
}
