/*
 * Checks how the session stored in the user preferences reacts to the backend. An expired access
 * token is swapped for a new one and the Profile call goes through. An expired refresh token
 * clears the stored user. Log out ends the session on the backend and empties the local histories
 * table. The helpers token and histories read the preferences and the app's SQLite database
 * directly, so the tests can poll them with until while the app works in the background.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.backend.StandIn;

/** Token refresh on a 401 and log out, seen on Profile. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionTest extends Host {

    private static String token() {
        return Accounts.user().getString("ACCESS_TOKEN", null);
    }

    /**
     * Opens the database read-only for each count and closes it through try-with-resources, so
     * repeated polling leaves no connection open.
     */
    private static long histories() {
        String path = RuntimeEnvironment.getApplication().getDatabasePath("genflix.db").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)) {
            return DatabaseUtils.queryNumEntries(db, "histories");
        }
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedAndTheCallSucceeds() throws Exception {
        Activity home = signIn("budi@example.com", "budi-secret");
        String expired = token();
        // The boolean chooses which token expires: false here, where the refresh must succeed, and
        // true in the next test, where it must fail.
        StandIn.expire(backend, expired, false);

        Activity profile = Accounts.profile(home, "Budi Santoso");
        // A number in the follower count shows that the Profile call completed after the refresh.
        until(() -> Accounts.text(profile, R.id.tvFollowerNumber).matches("\\d+"));

        assertNotNull(token());
        assertNotEquals(expired, token());
        // The old token is no longer open on the backend, and the new one is.
        assertFalse(StandIn.open(backend, expired));
        assertTrue(StandIn.open(backend, token()));
        assertEquals(View.GONE, profile.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void anExpiredRefreshTokenClearsTheUser() throws Exception {
        Activity home = signIn("budi@example.com", "budi-secret");
        StandIn.expire(backend, token(), true);

        Activity profile = Accounts.profile(home, null);
        // A failed refresh clears the token, the user and the refresh token, and Profile falls
        // back to Guest.
        until(() -> token() == null);
        settle(profile, "Guest");
        assertNull(Accounts.user().getString("USER", null));
        assertNull(Accounts.user().getString("REFRESH_TOKEN", null));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void logOutEndsTheSessionAndClearsTheUserAndHistory() throws Exception {
        Accounts.newAccount("Eko Prasetyo", "eko@example.com", "eko-secret");
        signIn("eko@example.com", "eko-secret");
        // Stores a position on the backend for the signed-in user; launching Home then brings it
        // into the local histories table.
        call("POST", "heartbeat/v1.1/histories", "{\"mediaId\":\"m1\",\"mediaType\":\"video\",\"mediaSubType\":\"movie\",\"position\":120,\"length\":5400}");
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        until(() -> histories() > 0);
        // Kept so the backend can be asked afterwards whether this session is still open.
        String session = token();

        Activity profile = Accounts.profile(home, "Eko Prasetyo");
        Accounts.click(profile, R.id.btnLogout, null);
        Accounts.tapInDialog(profile.getString(R.string.action_yes));
        until(() -> token() == null);
        settle(profile, "Guest");

        assertFalse(StandIn.open(backend, session));
        assertNull(Accounts.user().getString("USER", null));
        // The table empties after the token is cleared, so this waits instead of asserting.
        until(() -> histories() == 0);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnLogin).getVisibility());
    }
}
