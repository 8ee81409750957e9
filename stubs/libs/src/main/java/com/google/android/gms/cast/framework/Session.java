// Stand-in for com.google.android.gms.cast.framework.Session (Cast framework 18.1.0, served, which needs Google
// Play services; see CastContext): a connection to a receiver, with its id.
package com.google.android.gms.cast.framework;

public abstract class Session {
    private final String sessionId;
    private boolean connected = true;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final boolean isConnected() {
        return connected;
    }

    void end() {
        connected = false;
    }
}
