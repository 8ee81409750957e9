/*
 * Signs in a user whose GenCash balance starts at 25,000, opens the cash-out form and submits it
 * twice through cashOut. The first run withdraws 20,000 and is checked against the receipt screen,
 * the account balance and the server's cash-out history. The second run asks for 10,000 of the
 * 5,000 left, and the test expects the refusal alert with the balance unchanged.
 */
package com.garderio.genflix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Profile -> GenCash -> Cash out sends the cash-out with its bank fields; the balance drops, and too much is refused. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Screens.TALL)
public class CashOutTest extends Host {

    @Test
    public void cashOutIsSentWithItsReceiptAndTooMuchShowsTheError() throws Exception {
        Activity home = Screens.profile("tari@example.com", "tari-secret");
        // The wait text "25,000" is the starting balance as the GenCash screen formats it.
        Activity profile = Screens.open(home, R.id.ibGencash, "25,000");
        profile = Screens.open(profile, R.id.btCashout, profile.getString(R.string.cash_out_desc));

        // Spinner position 2 is expected to be BNI, which the receipt check below confirms.
        cashOut(profile, 2, "1234567890", "Tari Maharani", "20000");
        profile = settle(profile, profile.getString(R.string.cash_out_sent_title));
        String id = ((TextView) profile.findViewById(R.id.tvInvoice)).getText().toString();
        assertEquals("BNI", ((TextView) profile.findViewById(R.id.tvBankAccount)).getText().toString());
        assertEquals("1234567890", ((TextView) profile.findViewById(R.id.tvBankAccountNumber)).getText().toString());
        assertEquals("Tari Maharani", ((TextView) profile.findViewById(R.id.tvBankAccountName)).getText().toString());
        // 25,000 minus the 20,000 withdrawn leaves 5,000.
        assertEquals(5000, Screens.account().get("gencash").getAsInt());
        String withdrawn = call("GET", "loyalty/v1.0/transactions?purpose=CASHOUT_GENCASH_HISTORY&page=1&perPage=10", null).toString();
        // The history must hold the receipt's invoice id as a bare number followed by a comma,
        // together with the account number sent.
        assertTrue(withdrawn, withdrawn.contains("\"id\":" + id + ",") && withdrawn.contains("\"receiverAccount\":\"1234567890\""));

        // Two back presses leave the receipt and the form. Settling on "5,000" confirms the
        // GenCash screen shows the reduced balance.
        profile.onBackPressed();
        profile.onBackPressed();
        profile = settle(profile, "5,000");
        profile = Screens.open(profile, R.id.btCashout, profile.getString(R.string.cash_out_desc));
        // 10,000 is more than the 5,000 left, so the alert must refuse it and the balance must
        // stay 5,000.
        cashOut(profile, 0, "1234567890", "Tari Maharani", "10000");
        assertEquals("Not enough gencash", Screens.alert("gencash"));
        assertEquals(5000, Screens.account().get("gencash").getAsInt());
    }

    /**
     * Fills the cash-out form and submits it. Bank is a spinner position, and the amount is typed
     * as plain digits.
     */
    private static void cashOut(Activity screen, int bank, String number, String name, String amount) throws Exception {
        ((Spinner) screen.findViewById(R.id.bankSpinner)).setSelection(bank);
        // Lets the spinner selection take effect before the text fields are filled.
        settle(screen, null);
        ((EditText) screen.findViewById(R.id.etBankAccountNumber)).setText(number);
        ((EditText) screen.findViewById(R.id.etAccountName)).setText(name);
        ((EditText) screen.findViewById(R.id.etExchangeAmount)).setText(amount);
        // The submit click is the last step, after every field is set.
        screen.findViewById(R.id.btExchange).performClick();
    }
}
