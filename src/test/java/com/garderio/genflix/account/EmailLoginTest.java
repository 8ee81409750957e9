/*
 * Logs in by email from a guest's Profile through the login options, against the backend. One test
 * gives the right credentials and checks the finished login screen, the name on Profile, both
 * tokens and the cached user, and the hidden login entry. The other checks the client-side
 * refusals of an empty email and an empty password, which show no alert, then a wrong password,
 * which shows the server's message and stores no token.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** Profile's login entry -> login options -> email login against the stand-in. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EmailLoginTest extends Host {

    /**
     * The forgot_password text marks the email form as shown after the email button.
     */
    private static Activity emailLogin(Activity profile) throws Exception {
        Activity auth = Accounts.loginOptions(profile);
        return Accounts.click(auth, R.id.btLoginEmail, auth.getString(R.string.forgot_password));
    }

    @Test
    public void rightCredentialsLogInAndProfileShowsTheName() throws Exception {
        Activity profile = Accounts.profile("Guest");
        Activity auth = emailLogin(profile);
        Accounts.type(auth, R.id.etEmail, "budi@example.com");
        Accounts.type(auth, R.id.etPassword, "budi-secret");
        auth.findViewById(R.id.btLogin).performClick();

        // A successful login finishes the login screen, and Profile then settles on the account's
        // name.
        until(auth::isFinishing);
        settle(profile, "Budi Santoso");
        assertNotNull(Accounts.user().getString("ACCESS_TOKEN", null));
        assertNotNull(Accounts.user().getString("REFRESH_TOKEN", null));
        assertTrue(Accounts.user().getString("USER", ""), Accounts.user().getString("USER", "").contains("budi@example.com"));
        // Once signed in, Profile hides its login entry.
        assertEquals(View.GONE, profile.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongCredentialsShowTheMessage() throws Exception {
        Activity auth = emailLogin(Accounts.profile("Guest"));

        // The email is still empty here, so only the email warning is expected.
        Accounts.type(auth, R.id.etPassword, "budi-secret");
        auth.findViewById(R.id.btLogin).performClick();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tvInvalidEmail).getVisibility());
        Accounts.type(auth, R.id.etEmail, "budi@example.com");
        Accounts.type(auth, R.id.etPassword, "");
        auth.findViewById(R.id.btLogin).performClick();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tvInvalidPassword).getVisibility());
        // After settling no alert is shown: neither empty-field refusal produced one.
        settle(auth, null);
        assertNull(Accounts.alert());

        Accounts.type(auth, R.id.etPassword, "wrong-secret");
        auth.findViewById(R.id.btLogin).performClick();
        assertEquals("Wrong username or password", Accounts.awaitAlert());
        // A refused login keeps the screen open and stores no access token.
        assertFalse(auth.isFinishing());
        assertNull(Accounts.user().getString("ACCESS_TOKEN", null));
    }
}
