package com.garderio.genflix.browse;

import static com.garderio.genflix.browse.HomeBrowseTest.home;
import static com.garderio.genflix.browse.Screens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.AuthenticationActivity;
import com.garderio.genflix.activity.VodPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** "Watch now" on a movie's details for a guest, an unsubscribed and a subscribed user, and on free media. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WatchNowGateTest extends Host {

    /** Opens the movie at the position in Home's "New movies" row (its details show the rating), taps Watch now, and returns the intent of the screen it starts, or null. */
    static Intent watchNow(Activity home, int position, String rating) throws Exception {
        Activity details = tapItem(home, "New movies", position, rating);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        details.findViewById(R.id.btWatchNow).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null || !Screens.dialogTexts().isEmpty());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void watchNowOpensLoginForGuestsPackagesForUnsubscribedAndPlayerForEntitled() throws Exception {
        // pl-new: m1 The Long Road (free), m2 Night Harbour (premium), ...
        int paid = 1;
        String paidRating = "17+";

        Intent guestPaid = watchNow(home(), paid, paidRating);
        assertEquals(AuthenticationActivity.class.getName(), guestPaid.getComponent().getClassName());

        Intent guestFree = watchNow(home(), 0, "13+");
        assertEquals(VodPlayerActivity.class.getName(), guestFree.getComponent().getClassName());

        Activity home = signIn("budi@example.com", "budi-secret");
        assertEquals(null, watchNow(settle(home, "New movies"), paid, paidRating));
        List<String> dialog = Screens.dialogTexts();
        // the package group of the stand-in's not-subscribed error (g-premium), to buy
        assertTrue(dialog.toString(), dialog.contains("Premium") && dialog.contains("Buy"));

        home = signIn("ana@example.com", "ana-secret");
        Intent entitled = watchNow(settle(home, "New movies"), paid, paidRating);
        assertEquals(VodPlayerActivity.class.getName(), entitled.getComponent().getClassName());
    }
}
