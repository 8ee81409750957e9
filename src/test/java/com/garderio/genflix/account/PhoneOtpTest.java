/*
 * Logs in with a phone number and a one-time code from the backend. The test types the local
 * number, reads the issued code from the backend, enters a wrong code and asks for a resend too
 * early, expecting both refused and the code unchanged. The right code then finishes the login
 * screen and Profile shows the number. Last, the change-password form of this account without
 * email opens a password-help link instead of a reset.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A phone number asks the stand-in for a code; a wrong code and a resend too soon are
 * refused, the right code logs in. Such an account has no email, so its password help is
 * the stand-in's WhatsApp link.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PhoneOtpTest extends Host {

    /**
     * The typed local number is 81299990000; the app shows and stores it with "+62" in front, as
     * here.
     */
    private static final String MOBILE = "+6281299990000";

    /**
     * One character per OTP slot; a code shorter than the slot count would make substring throw.
     */
    private static void enter(Activity auth, String code) {
        ViewGroup slots = auth.findViewById(R.id.otpView);
        for (int i = 0; i < slots.getChildCount(); i++) {
            ((EditText) slots.getChildAt(i)).setText(code.substring(i, i + 1));
        }
        auth.findViewById(R.id.btConfirm).performClick();
    }

    @Test
    public void theSentCodeLogsInAndAWrongCodeOrEarlyResendIsRefused() throws Exception {
        Activity profile = Accounts.profile("Guest");
        Activity auth = Accounts.loginOptions(profile);
        auth = Accounts.click(auth, R.id.btLoginMobile, auth.getString(R.string.phone_login_title));
        Accounts.type(auth, R.id.etPhoneNumber, "81299990000");
        // The sent-verification text with MOBILE confirms the number the app sent.
        auth = Accounts.click(auth, R.id.btDone, auth.getString(R.string.otp_sent_verification, MOBILE));

        // The code the backend issued for MOBILE, read directly rather than from a message.
        String code = backend.otp(MOBILE);
        assertNotNull(code);
        // A code that surely differs: "111111" if the issued code is "000000", otherwise "000000".
        enter(auth, code.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong or expired code", Accounts.awaitAlert());
        auth.findViewById(R.id.tvResend).performClick();
        assertEquals(auth.getString(R.string.error_please_retry), Accounts.awaitAlert());
        // The early resend issued no new code, so the first one is still valid.
        assertEquals(code, backend.otp(MOBILE));
        assertNull(Accounts.user().getString("ACCESS_TOKEN", null));

        enter(auth, code);
        until(auth::isFinishing);
        // The finished login screen returns to Profile, which then shows the phone number as the
        // name.
        settle(profile, MOBILE);
        assertTrue(Accounts.user().getString("USER", "").contains(MOBILE));

        // Settings -> edit profile -> change password: the password help of an account without email.
        profile.findViewById(R.id.btToolbarSetting).performClick();
        settle(profile, null);
        Accounts.tapInDialog(profile.getString(R.string.edit_profile));
        settle(profile, profile.getString(R.string.change_avatar));
        Accounts.click(profile, R.id.etChangePassword, null);
        Accounts.shown(profile, R.id.forgotPassword).performClick();
        Activity top = profile;
        // The link is started after the click returns, so the test waits for it.
        until(() -> shadowOf(top).peekNextStartedActivity() != null);
        Intent whatsapp = shadowOf(top).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // The help link is the one the backend sends, taken verbatim.
        assertEquals("whatsapp://send?phone=620000000000&text=Help", whatsapp.getDataString());
    }
}
