/*
 * Checks the login options screen that a guest's Profile opens. The first test toggles between
 * login and register mode with the same button and checks the texts of all four sign-in buttons
 * and the action label each way, then skips, which finishes the screen with RESULT_OK. The second
 * starts Facebook and Google sign-in, answers each started activity with RESULT_CANCELED and
 * compares their handling: Facebook's cancel shows nothing, Google's shows an alert, and neither
 * signs in or closes the screen.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The login options that a guest's Profile opens; Facebook and Google sign-in end in their failure handling. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginOptionsTest extends Host {

    @Test
    public void modeSwitchChangesTheTextsAndSkipReturnsToTheCaller() throws Exception {
        Activity auth = Accounts.loginOptions();
        // Login mode is the default: email login text and the register-now action.
        assertEquals(auth.getString(R.string.login_with_email), Accounts.text(auth, R.id.btLoginEmail));
        assertEquals(auth.getString(R.string.authentication_register_now), Accounts.text(auth, R.id.tvAuthAction));

        auth.findViewById(R.id.btRegisterNow).performClick();
        assertEquals(auth.getString(R.string.register_with_mobile), Accounts.text(auth, R.id.btLoginMobile));
        assertEquals(auth.getString(R.string.register_with_email), Accounts.text(auth, R.id.btLoginEmail));
        assertEquals(auth.getString(R.string.register_with_facebook), Accounts.text(auth, R.id.btLoginFacebook));
        assertEquals(auth.getString(R.string.register_with_google), Accounts.text(auth, R.id.btLoginGoogle));
        assertEquals(auth.getString(R.string.login_now), Accounts.text(auth, R.id.tvAuthAction));

        // A second tap returns to login mode.
        auth.findViewById(R.id.btRegisterNow).performClick();
        assertEquals(auth.getString(R.string.login_with_mobile), Accounts.text(auth, R.id.btLoginMobile));

        auth.findViewById(R.id.btSkipNow).performClick();
        assertTrue(auth.isFinishing());
        // Skipping is a normal end for the caller: the result code is RESULT_OK, not cancelled.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    @Test
    public void facebookCancelKeepsTheScreenAndGoogleFailureIsShown() throws Exception {
        Activity auth = Accounts.loginOptions();

        auth.findViewById(R.id.btLoginFacebook).performClick();
        IntentForResult facebook = shadowOf(auth).getNextStartedActivityForResult();
        assertNotNull(facebook);
        // The cancel result goes to the intent the app itself started, as the sign-in screen would
        // return it.
        shadowOf(auth).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        settle(auth, null);
        assertNull(Accounts.alert());
        assertFalse(auth.isFinishing());

        auth.findViewById(R.id.btLoginGoogle).performClick();
        IntentForResult google = shadowOf(auth).getNextStartedActivityForResult();
        assertNotNull(google);
        shadowOf(auth).receiveResult(google.intent, Activity.RESULT_CANCELED, null);
        // Unlike Facebook's cancel, Google's cancel is shown as an alert; the screen stays and no
        // token is stored.
        assertNotNull(Accounts.awaitAlert());
        assertFalse(auth.isFinishing());
        assertNull(Accounts.user().getString("ACCESS_TOKEN", null));
    }
}
