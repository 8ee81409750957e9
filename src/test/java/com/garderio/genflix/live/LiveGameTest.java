/*
 * Drives the game-stream set-up screen through Robolectric and checks it against what
 * catalog/v1.0/shows/getRtmp returns. gameSetUp makes and subscribes a fresh user, opens the
 * preparation screen and names the show, then taps through to the set-up screen. It returns only
 * once the key field matches the server's key, and both tests start from that point. rtmp() is
 * read again after each action, so each comparison uses the server's state at that moment.
 */
package com.garderio.genflix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.MediaListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Streaming a game and the masked-key rule: "Stream a game" on the preparation screen creates a game show and
 * opens its set-up, which shows the stand-in's RTMP server and stream key; resetting gives a new
 * key, starting and ending the stream change the show on the stand-in. The key shows masked while
 * its copy button copies it whole.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveGameTest extends Host {

    /**
     * Fetches url, key and isBroadcasting fresh on every call, so a test can compare the screen
     * with the server before and after an action.
     */
    private static JsonObject rtmp() throws Exception {
        return call("GET", "catalog/v1.0/shows/getRtmp", null).getAsJsonObject("data");
    }

    /**
     * Waits for the key field to equal the server's key because the screen fills it later.
     * Returning earlier could let a test read a field not yet filled.
     */
    private static Activity gameSetUp(String name) throws Exception {
        String email = Live.newUser(name);
        Live.subscribe(email);
        Activity live = GoLiveTest.prepare(signIn(email, Live.PASSWORD));
        ((EditText) live.findViewById(R.id.live_rtmp_preparation_title)).setText(name + " plays");
        Activity game = tap(live, "Stream a game", "Live game stream");
        assertTrue(game instanceof MediaListActivity);
        until(() -> Live.text(game, R.id.etStreamKey).equals(rtmp().get("key").getAsString()));
        return game;
    }

    @Test
    public void gameSetUpShowsTheIngestResetsTheKeyAndStartsAndStops() throws Exception {
        Activity game = gameSetUp("Rudi Gamer");
        // The game show that gameSetUp created. Its name is the title typed before tapping, for
        // example "Rudi Gamer" gives "Rudi Gamer plays".
        JsonObject show = call("GET", "catalog/v1.0/shows/getLiveGame", null).getAsJsonObject("data");
        assertEquals("Rudi Gamer plays", show.get("name").getAsString());
        assertEquals(rtmp().get("url").getAsString(), Live.text(game, R.id.etServerUrl));

        // The old key is kept so the wait below can detect the reset by the field changing. The
        // new value must then equal the key the server now holds.
        String oldKey = Live.text(game, R.id.etStreamKey);
        tap(game, "Reset stream key", null);
        until(() -> !Live.text(game, R.id.etStreamKey).equals(oldKey));
        assertEquals(rtmp().get("key").getAsString(), Live.text(game, R.id.etStreamKey));

        // Starting must flip isBroadcasting on the server and swap the start button for the stop
        // button.
        game.findViewById(R.id.startStream).performClick();
        until(() -> Live.shown(game.findViewById(R.id.stopStream)));
        assertTrue(rtmp().get("isBroadcasting").getAsBoolean());
        assertFalse(Live.shown(game.findViewById(R.id.startStream)));

        // Stopping asks for confirmation first. Only after the positive button of the latest
        // dialog does the screen finish and the show's status become "finished".
        game.findViewById(R.id.stopStream).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(game::isFinishing);
        // The id comes from getLiveGame and is looked up again through the liveShow endpoint to
        // read its final status.
        String showId = show.get("id").getAsString();
        assertEquals("finished", call("GET", "catalog/v1.0/liveShow/" + showId, null).getAsJsonObject("data").get("status").getAsString());
    }

    @Test
    public void streamKeyShowsMaskedAndCopiesWhole() throws Exception {
        Activity game = gameSetUp("Sari Gamer");
        EditText key = game.findViewById(R.id.etStreamKey);
        // Applies the field's TransformationMethod to get the characters actually drawn, since
        // getText still holds the unmasked key.
        String shown = key.getTransformationMethod().getTransformation(key.getText(), key).toString();
        assertEquals(key.getText().length(), shown.length());
        assertNotEquals(key.getText().toString(), shown);
        // Each drawn character must be the bullet U+2022, one per key character. The mask
        // therefore hides the content but keeps the length.
        for (char c : shown.toCharArray()) assertEquals('\u2022', c);

        // The copy button must put the raw key, not the masked string, as the first item of the
        // primary clip.
        game.findViewById(R.id.tvCopyStreamKey).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(rtmp().get("key").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
