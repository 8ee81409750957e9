package stubs.backend;

/** Test-side access to the stand-in's state: ends the lifetime of a token, tells what it holds. */
public final class StandIn {
    private StandIn() {
    }

    /** Lets the access token expire; with refresh true the refresh token expires as well. */
    public static void expire(Backend backend, String accessToken, boolean refresh) {
        synchronized (backend.store) {
            Store.Session session = backend.store.sessions.get(accessToken);
            session.accessUntil = 0;
            if (refresh) session.refreshUntil = 0;
        }
    }

    /** Whether the stand-in still holds a session for this access token. */
    public static boolean open(Backend backend, String accessToken) {
        synchronized (backend.store) {
            return backend.store.sessions.containsKey(accessToken);
        }
    }

    /** Whether the link shortener was asked for this link. */
    public static boolean shortened(Backend backend, String link) {
        synchronized (backend.store) {
            return backend.store.shortLinks.containsKey(link);
        }
    }
}
