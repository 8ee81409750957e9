/*
 * Drives Profile's login options as a guest through email registration and through the
 * forgot-password form. It checks the error labels, the alerts and the stored user preferences.
 * The register test needs its steps in this order: an empty submit, then a short password, then an
 * email already taken, then a new one. Only the last of these finishes the auth screen and writes
 * the access token and the user.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** Email registration and forgot password, from a guest's login options. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RegisterAndResetTest extends Host {

    @Test
    public void aNewAccountIsCreatedAndLoggedInAndAUsedEmailIsRefused() throws Exception {
        Activity profile = Accounts.profile("Guest");
        Activity auth = Accounts.loginOptions(profile);
        auth.findViewById(R.id.btRegisterNow).performClick();
        auth = Accounts.click(auth, R.id.btLoginEmail, auth.getString(R.string.register_with_email));

        // Submitting with every field empty shows all three invalid labels at once.
        auth.findViewById(R.id.btRegister).performClick();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tvInvalidFullName).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tvInvalidEmail).getVisibility());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tvInvalidPassword).getVisibility());
        // The confirmation matches this password, so the only error left for the password label is
        // its length.
        Accounts.type(auth, R.id.etPassword, "dewi    ");
        Accounts.type(auth, R.id.etConfirmPassword, "dewi    ");
        auth.findViewById(R.id.btRegister).performClick();
        assertEquals(auth.getString(R.string.too_short_password), ((TextView) auth.findViewById(R.id.tvInvalidPassword)).getText().toString());

        Accounts.type(auth, R.id.etFullName, "Dewi Anggraini");
        // This email belongs to an existing account: the backend answers with an alert, the screen
        // stays open and no access token is stored.
        Accounts.type(auth, R.id.etEmail, "ana@example.com");
        Accounts.type(auth, R.id.etPassword, "dewi-secret");
        Accounts.type(auth, R.id.etConfirmPassword, "dewi-secret");
        auth.findViewById(R.id.btRegister).performClick();
        assertNotNull(Accounts.awaitAlert());
        assertFalse(auth.isFinishing());
        assertNull(Accounts.user().getString("ACCESS_TOKEN", null));

        // Only the email changes; the name and both passwords keep their typed values, so this
        // submit succeeds.
        Accounts.type(auth, R.id.etEmail, "dewi@example.com");
        auth.findViewById(R.id.btRegister).performClick();
        // Registration also logs the user in: the auth screen finishes and Profile then shows the
        // new name.
        until(auth::isFinishing);
        settle(profile, "Dewi Anggraini");
        assertNotNull(Accounts.user().getString("ACCESS_TOKEN", null));
        assertTrue(Accounts.user().getString("USER", "").contains("dewi@example.com"));
    }

    @Test
    public void forgotPasswordIsSentAndConfirmed() throws Exception {
        Activity auth = Accounts.loginOptions();
        auth = Accounts.click(auth, R.id.btLoginEmail, auth.getString(R.string.forgot_password));
        auth = Accounts.click(auth, R.id.btForgotPassword, auth.getString(R.string.reset_password));

        // An email with no account still brings an alert; only its presence is checked here, while
        // the text is checked for a known email below.
        Accounts.type(auth, R.id.etEmail, "nobody@example.com");
        auth.findViewById(R.id.btResetPassword).performClick();
        assertNotNull(Accounts.awaitAlert());

        Accounts.type(auth, R.id.etEmail, "citra@example.com");
        auth.findViewById(R.id.btResetPassword).performClick();
        // A known account gets the submit_reset_password confirmation text.
        assertEquals(auth.getString(R.string.submit_reset_password), Accounts.awaitAlert());
    }
}
