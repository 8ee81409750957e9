/*
 * Two Robolectric flows through Profile's Subscriptions screen: the Ongoing tab must show the
 * account's first subscription with its end time formatted, and the Buy New tab must list packages
 * with their SMS instructions while a tap on buy leaves the account's subscriptions unchanged on
 * the server.
 */
package com.garderio.genflix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Profile -> Subscriptions, its Ongoing and Buy New tabs. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Screens.TALL)
public class SubscriptionsTest extends Host {

    @Test
    public void ongoingListsTheAccountsSubscriptions() throws Exception {
        Activity profile = Screens.profile("ana@example.com", "ana-secret");
        // endAt is read from the server as epoch milliseconds before the screen opens, so the
        // expected text is built from the same instant the screen formats.
        long endAt = Screens.account().getAsJsonArray("subscriptions").get(0).getAsJsonObject().get("endAt").getAsLong();
        profile = Screens.open(profile, R.id.layoutSubscriptions, "Premium");
        List<String> shown = texts(profile);
        // Uses the JVM's default locale and time zone with dd/MM/yyyy, HH:mm:ss; the expiry must
        // be the text right after the Premium title, so reordering the row's views breaks this
        // index.
        assertEquals("Expires in " + new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss", Locale.getDefault()).format(new Date(endAt)),
                shown.get(shown.indexOf("Premium") + 1));
    }

    @Test
    public void buyNewListsThePackagesAndTheirSmsMethodsAndAPlayPurchaseEndsUnpaid() throws Exception {
        Activity profile = Screens.profile("citra@example.com", "citra-secret");
        // The subscriptions array is kept as its JSON string so the final assertion can compare
        // before and after exactly.
        String before = Screens.account().get("subscriptions").toString();
        profile = Screens.open(profile, R.id.layoutSubscriptions, "Buy New");
        profile = Screens.tab(profile, R.id.pagerSubscriptions, "Buy New", "IDR 15,000");
        profile = settle(profile, null);
        List<String> shown = texts(profile);
        assertTrue(shown.toString(), shown.contains("SMS REG PREMIUM to 99899"));
        // The trailing space in "Premium 7 days " is part of the shown text, since the list match
        // is exact.
        assertTrue(shown.toString(), shown.contains("Premium 7 days "));

        tap(profile, profile.getString(R.string.lb_buy), null);
        String store = Screens.alert("nothing was bought");
        assertTrue(store, store.contains("(Garderio)\nIDR "));
        assertEquals(before, Screens.account().get("subscriptions").toString());
    }
}
