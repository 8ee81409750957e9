/*
 * Checks the diamonds wallet against the account's diamonds count in two runs. In the first, the
 * billing client is left as it is and the pay tap ends in an alert saying nothing was bought, with
 * the balance unchanged. In the second, the PaidStore shadow makes launchBillingFlow post a
 * purchase reported OK back through the client's own listener. The test then checks that
 * BillingViewModel publishes no result, that no dialog shows and that the balance stays the same.
 * The static delivered flag tells the test that the posted callback has run.
 */
package com.garderio.genflix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.viewmodel.BillingViewModel;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Profile -> Diamonds lists the stand-in's packs; buying one ends unpaid at the store and the
 * balance stays. A purchase reported paid still has to pass the app's signature check.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Screens.TALL)
public class DiamondsTest extends Host {

    @Test
    public void walletListsThePacksAndAPurchaseEndsUnpaid() throws Exception {
        Activity profile = Screens.profile("ana@example.com", "ana-secret");
        // Read before any purchase so both checks compare with the starting count.
        int diamonds = Screens.account().get("diamonds").getAsInt();
        profile = Screens.open(profile, R.id.ibDiamond, "550");
        profile = settle(profile, null);
        // "%,d" groups thousands in the default locale, so 1234 becomes "1,234", matching the
        // wallet's display.
        assertEquals(String.format("%,d", diamonds), ((TextView) profile.findViewById(R.id.tvDiamondsNumber)).getText().toString());

        // Tapping the "100" pack opens its payment page, which shows "Pay IDR 15000.00".
        profile = tap(profile, "100", "Pay IDR 15000.00");
        tap(profile, "Pay IDR 15000.00", null);
        String store = Screens.alert("nothing was bought");
        // The alert's text must start with the product title and the price line.
        assertTrue(store, store.startsWith("100 diamonds (Garderio)\nIDR 15,000"));

        settle(profile, null);
        assertEquals(diamonds, Screens.account().get("diamonds").getAsInt());
        assertEquals(String.format("%,d", diamonds), ((TextView) profile.findViewById(R.id.tvDiamondsNumber)).getText().toString());
    }

    /** A purchase that the store reports paid but that bears no valid signature is not sent to the stand-in. */
    @Test
    @Config(shadows = PaidStore.class)
    public void paidPurchaseWithoutAValidSignatureIsNotSent() throws Exception {
        Activity profile = Screens.profile("ana@example.com", "ana-secret");
        int diamonds = Screens.account().get("diamonds").getAsInt();
        profile = settle(Screens.open(profile, R.id.ibDiamond, "550"), null);
        // Gets the same BillingViewModel instance the diamonds page holds, using the page as
        // owner, so its purchase result can be read after the flow.
        BillingViewModel billing = new ViewModelProvider(Screens.diamondsPage(profile)).get(BillingViewModel.class);
        profile = tap(profile, "100", "Pay IDR 15000.00");
        tap(profile, "Pay IDR 15000.00", null);

        // The purchase arrives through a posted callback, so the assertions must wait until it has
        // run.
        until(() -> PaidStore.delivered);
        settle(profile, null);
        // A null result means the reported purchase was not accepted.
        assertNull(billing.getPurchaseResult().getValue());
        assertFalse(Screens.dialogShowing());
        assertEquals(diamonds, Screens.account().get("diamonds").getAsInt());
    }

    /** The store set to paid, in test code alone: the flow reports the product bought, signed with no key of the app. */
    @Implements(BillingClient.class)
    public static class PaidStore {
        /**
         * Set only after the listener has received the purchase.
         */
        static boolean delivered;

        /**
         * The BillingClient being shadowed, whose private listener field holds the app's purchase
         * listener.
         */
        @RealObject
        BillingClient real;

        @Implementation
        protected BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) throws Exception {
            // Reports the product being bought with purchaseState 1. The second argument is a
            // signature that no key of the app produced.
            Purchase paid = new Purchase("{\"orderId\":\"GPA.3100-0001\",\"packageName\":\"com.lorrero.genflix\",\"skus\":[\""
                    + params.getSkuDetails().getSku() + "\"],\"purchaseTime\":1765000000000,\"purchaseState\":1,"
                    + "\"purchaseToken\":\"token-3100-0001\"}", "c2lnbmVkIGJ5IG5vIGtleQ==");
            // The listener the app registered on the client, read by reflection because it is
            // private.
            PurchasesUpdatedListener listener = ReflectionHelpers.getField(real, "listener");
            BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
            // Posted to the main looper rather than called directly, so the purchase arrives after
            // launchBillingFlow has returned, as a store callback would.
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onPurchasesUpdated(ok, new ArrayList<>(Collections.singletonList(paid)));
                delivered = true;
            });
            // OK marks the flow as launched, so the app waits for the purchase update.
            return ok;
        }
    }
}
