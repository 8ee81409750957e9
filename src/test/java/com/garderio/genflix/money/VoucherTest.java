/*
 * Checks voucher redemption from Profile: a valid code adds package 13 to the account, the same
 * code in upper case is then refused, and an unknown code shows the server's message. Every
 * attempt goes through a confirm dialog, which redeem accepts.
 */
package com.garderio.genflix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile -> Redeem; a voucher of the stand-in's data grants its package once, other codes show the stand-in's error. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Screens.TALL)
public class VoucherTest extends Host {

    @Test
    public void voucherGrantsItsPackageOnceAndBadCodesShowTheStandInsError() throws Exception {
        Activity home = Screens.profile("budi@example.com", "budi-secret");
        // Package 13 is matched as a substring of the subscriptions JSON, so the account must not
        // hold it before the voucher is used.
        assertFalse(Screens.account().get("subscriptions").toString().contains("\"packageId\":13"));
        Activity profile = Screens.open(home, R.id.tvRedeem, home.getString(R.string.lb_redeem));

        redeem(profile, "kidsfun");
        until(() -> profile.getString(R.string.voucher_redeem_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Screens.account().get("subscriptions").toString().contains("\"packageId\":13"));

        // The lower-case code was accepted and the upper-case one is reported as already redeemed,
        // so codes are expected to match regardless of case.
        redeem(profile, "KIDSFUN");
        assertEquals("Voucher KIDSFUN was already redeemed", Screens.alert("KIDSFUN"));
        redeem(profile, "NOPE42");
        assertEquals("Unknown voucher code NOPE42", Screens.alert("NOPE42"));

        // Going back and opening Subscriptions checks that the granted Kids Pack is shown to the
        // user, not only stored on the account.
        profile.onBackPressed();
        Screens.open(settle(profile, null), R.id.layoutSubscriptions, "Kids Pack");
    }

    private static void redeem(Activity profile, String code) throws Exception {
        ((EditText) profile.findViewById(R.id.etCode)).setText(code);
        profile.findViewById(R.id.btRedeem).performClick();
        // The click waits until the confirm dialog is showing; button1 is the positive button of a
        // platform AlertDialog.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
    }
}
