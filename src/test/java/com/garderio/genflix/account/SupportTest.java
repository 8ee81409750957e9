/*
 * As a guest, opens Profile's support list and taps each of its five pages in turn. For each page
 * it checks that the toolbar title is the page's label and that the WebView last loaded that
 * page's address. It then goes back and taps rate app, checking that this starts a market VIEW
 * intent for the app's package. Each page is popped off the back stack before the next tap, so
 * every tap starts from the support list.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Profile's support entry lists the pages, each opening in WebViewFragment; rate app opens the store. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SupportTest extends Host {

    @Test
    public void eachSupportEntryOpensItsPageAndRatingOpensTheStore() throws Exception {
        Activity profile = Accounts.profile("Guest");
        String[][] pages = {
                {profile.getString(R.string.support_tac_label), "https://vod.example/mobile/terms"},
                {profile.getString(R.string.support_pp_label), "https://vod.example/mobile/privacy-policy"},
                {profile.getString(R.string.support_faq_label), "https://vod.example/mobile/faqs"},
                {profile.getString(R.string.support_about_us_label), "https://vod.example/mobile/about-us"},
                {profile.getString(R.string.support_contact_us_label), "https://vod.example/mobile/contact-us"},
        };
        // Waits for the first label, which shows that the support list is on screen.
        Accounts.click(profile, R.id.tvSupport, pages[0][0]);
        for (String[] page : pages) {
            tap(profile, page[0], null);
            assertEquals(page[0], Accounts.text(profile, R.id.tvToolbarTitle));
            WebView web = profile.findViewById(R.id.webView);
            // Robolectric's WebView shadow records the loaded address instead of fetching it.
            assertEquals(page[1], shadowOf(web).getLastLoadedUrl());
            ((FragmentActivity) profile).getSupportFragmentManager().popBackStack();
            // Waiting on the last label confirms the support list is back before the next tap.
            settle(profile, pages[4][0]);
        }

        ((FragmentActivity) profile).getSupportFragmentManager().popBackStack();
        // A second pop leaves the support list for Profile, where the rate app entry is.
        settle(profile, profile.getString(R.string.rate_app));
        profile.findViewById(R.id.tvAppRating).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lorrero.genflix", store.getDataString());
    }
}
