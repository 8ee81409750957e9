// Stand-in for com.google.android.gms.cast.framework.CastContext (Cast framework 18.1.0, served): the served
// one loads its engine from Google Play services, which this host does not have, and cannot be created. This
// one is the process's entry to casting: it holds the SessionManager of the stand-in receiver.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;

    private final SessionManager sessionManager;

    private CastContext(Context context) {
        sessionManager = new SessionManager(context.getApplicationContext());
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext(context);
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
