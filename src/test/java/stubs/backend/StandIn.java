package stubs.backend;

/** Test-side access to the stand-in's state: ends the lifetime of a token, tells what it holds, changes what its operator would. */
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

    /** Sets an app setting, as the operator publishes a new one. */
    public static void setting(Backend backend, String key, String value) {
        synchronized (backend.store) {
            backend.store.settings.addProperty(key, value);
        }
    }

    /** Renames the account with this email. */
    public static void rename(Backend backend, String email, String name) {
        synchronized (backend.store) {
            for (Store.User u : backend.store.users.values()) {
                if (u.email.equals(email)) u.name = name;
            }
        }
    }

    /** Retitles a catalog item (video or playlist). */
    public static void retitle(Backend backend, String mediaId, String title) {
        synchronized (backend.store) {
            backend.store.media.get(mediaId).addProperty("titleLocalized", title);
        }
    }
}
