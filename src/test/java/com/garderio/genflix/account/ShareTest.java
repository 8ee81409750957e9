package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.backend.StandIn;

/**
 * J40: the share sheet of a profile hands the chosen app the text with the link that the
 * stand-in's shortener made.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShareTest extends Host {

    /** The short link that the stand-in's shortener gives for the long link. */
    private static String shortLink(String link) throws Exception {
        JsonObject info = new JsonObject();
        info.addProperty("domainUriPrefix", "https://garderio.page.example");
        info.addProperty("link", link);
        JsonObject body = new JsonObject();
        body.add("dynamicLinkInfo", info);
        return call("POST", "v1/shortLinks", body.toString()).get("shortLink").getAsString();
    }

    @Test
    public void profileShareSendsTheShortLinkToWhatsApp() throws Exception {
        String id = Accounts.newAccount("Joko Susilo", "joko@example.com", "joko-secret");
        Activity profile = Accounts.profile(signIn("joko@example.com", "joko-secret"), "Joko Susilo");
        Accounts.click(profile, R.id.btToolbarSetting, null);
        Accounts.tapInDialog(profile.getString(R.string.share_profile));
        String link = "https://www.garderio.example/profile/" + id;
        until(() -> StandIn.shortened(backend, link));
        settle(profile, null);

        until(() -> Accounts.inDialogById(R.id.ivWhatsapp) != null);
        Accounts.inDialogById(R.id.ivWhatsapp).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(profile.getString(R.string.default_share_profile_text, "Joko Susilo", profile.getString(R.string.app_name))
                + "\n" + shortLink(link), sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
