/*
 * Opens the share sheet from a profile's settings menu and from a live show's player in landscape,
 * then taps the WhatsApp icon. It checks the ACTION_SEND intent the app starts: its package and
 * its text ending in the short link. For the live show it also checks an EXTRA_STREAM pointing at
 * the poster written to the external cache. The helper shortLink asks the backend's shortener for
 * the same long link again. The expected text is built from that reply, so the comparison relies
 * on the shortener giving the same short link each time.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.StandIn;

/**
 * The share sheets of a profile and of a live show hand the chosen app the text with the
 * link that the stand-in's shortener made, and (live show, landscape) the poster downloaded from it.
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
        // The body wraps the long link in dynamicLinkInfo with a domain prefix; only shortLink is
        // read from the reply.
        return call("POST", "v1/shortLinks", body.toString()).get("shortLink").getAsString();
    }

    @Test
    public void profileShareSendsTheShortLinkToWhatsApp() throws Exception {
        String id = Accounts.newAccount("Joko Susilo", "joko@example.com", "joko-secret");
        Activity profile = Accounts.profile(signIn("joko@example.com", "joko-secret"), "Joko Susilo");
        Accounts.click(profile, R.id.btToolbarSetting, null);
        Accounts.tapInDialog(profile.getString(R.string.share_profile));
        String link = "https://www.garderio.example/profile/" + id;
        // Waits until the app itself has asked the backend to shorten the profile link.
        until(() -> StandIn.shortened(backend, link));
        settle(profile, null);

        until(() -> Accounts.inDialogById(R.id.ivWhatsapp) != null);
        Accounts.inDialogById(R.id.ivWhatsapp).performClick();
        // Robolectric records the intent the app tried to start instead of launching another app,
        // and this takes it.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The text is the formatted share text, a newline, then the short link.
        assertEquals(profile.getString(R.string.default_share_profile_text, "Joko Susilo", profile.getString(R.string.app_name))
                + "\n" + shortLink(link), sent.getStringExtra(Intent.EXTRA_TEXT));

        // A sheet open when the system recreates the screen closes, as what it was handed is gone.
        Accounts.click(profile, R.id.btToolbarSetting, null);
        Accounts.tapInDialog(profile.getString(R.string.share_profile));
        Activity again = restored(profile);
        Accounts.click(again, R.id.btToolbarSetting, null);
        restored(again);
    }

    @Test
    public void liveShowShareInLandscapeSendsThePosterAndTheShortLink() throws Exception {
        // FileProvider keeps each authority's folders in a static cache, which in this sandbox
        // outlives the storage folders of the earlier tests; a device's folders stay where they are.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Accounts.tap(home, home.getString(R.string.home_nav_live), home.getString(R.string.genflix_live));
        RecyclerView rows = (RecyclerView) Accounts.shown(home, R.id.rcvListCategory);
        // Scrolls the live page down 200 pixels on each poll until a show card is on screen.
        until(() -> {
            rows.scrollBy(0, 200);
            return Accounts.shown(home, R.id.showView) != null;
        });
        // Switches to landscape before opening the player, the orientation in which sharing also
        // sends the poster.
        RuntimeEnvironment.setQualifiers("+land");
        Activity player = Accounts.click(home, R.id.showView, "Evening Chat");

        Accounts.click(player, R.id.btn_share, null);
        String link = "https://www.garderio.example/liveshow/sh2";
        // Both the shortened link and the sheet must be ready before the poster is checked.
        until(() -> StandIn.shortened(backend, link) && Accounts.inDialogById(R.id.ivWhatsapp) != null);
        File poster = new File(player.getExternalCacheDir(), "share.jpg");
        byte[] served;
        // Reads the poster as the backend serves it, to compare with the file the app saved.
        try (InputStream in = new URL(backend.baseUrl() + "files/posters/sh2-show.png").openStream()) {
            served = in.readAllBytes();
        }
        // The download writes share.jpg in the background; a matching length marks it as finished.
        until(() -> poster.length() == served.length);
        Accounts.pause();
        Accounts.inDialogById(R.id.ivWhatsapp).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(player.getString(R.string.share_live_show, "Citra Lestari") + "\n" + shortLink(link),
                sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri is built by FileProvider from the authority, the external_cache path name and
        // the file name.
        assertEquals("content://com.lorrero.genflix.provider/external_cache/share.jpg", stream.toString());
        // The saved file matches the served poster byte for byte.
        assertArrayEquals(served, Files.readAllBytes(poster.toPath()));
    }
}
