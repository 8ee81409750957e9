/*
 * Picks a generated JPEG as the show cover through the preparation screen's gallery flow, goes
 * live, and compares the thumbnail the server serves byte for byte with the file. The gallery is
 * simulated with Robolectric. The test takes the ACTION_PICK intent the screen started and hands
 * back a result whose data is the file's URI. get downloads the thumbnail URL directly for the
 * comparison.
 */
package com.garderio.genflix.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cover of the preparation screen: "Choose from library" takes the picture the gallery
 * returns, shows it as the cover and sends it with the show, whose thumbnail on the stand-in is
 * that picture.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TakePictureTest extends Host {

    /**
     * Reads the whole response body without any proxy, 8192 bytes at a time, until read returns -1
     * at the end of the stream.
     */
    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void pickedPictureIsTheCoverOfTheShow() throws Exception {
        String email = Live.newUser("Yoga Live");
        Live.subscribe(email);
        Activity live = GoLiveTest.prepare(signIn(email, Live.PASSWORD));

        // The gallery's picture: a JPEG in the device's pictures.
        File picture = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "beach.jpg");
        // A 640x480 bitmap in one colour, written as JPEG at quality 90. The final assertion
        // requires the served thumbnail to equal these written bytes exactly.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(20, 120, 200));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        ImageView cover = live.findViewById(R.id.live_rtmp_preparation_cover);
        // The old drawable is kept so the wait below can tell when the picked picture has replaced
        // it.
        Drawable before = cover.getDrawable();
        cover.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_from_library).performClick();
        // Takes the next activity the screen started for a result off Robolectric's queue; it must
        // be a gallery pick.
        Intent pick = shadowOf(live).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers RESULT_OK with the file's URI as if the gallery had returned it.
        shadowOf(live).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> cover.getDrawable() instanceof BitmapDrawable && cover.getDrawable() != before);

        ((EditText) live.findViewById(R.id.live_rtmp_preparation_title)).setText("Yoga at the beach");
        // After "Go live" the test waits for "End" before querying the server for the new show.
        tap(live, "Go live", "End");
        JsonObject show = null;
        // Lists up to 100 live shows and keeps the last one with the typed title. If none matches,
        // show stays null and the last line throws a NullPointerException.
        for (com.google.gson.JsonElement e : call("GET", "catalog/v1.0/liveShows?status=live&perPage=100", null).getAsJsonArray("data")) {
            if ("Yoga at the beach".equals(e.getAsJsonObject().get("name").getAsString())) show = e.getAsJsonObject();
        }
        assertArrayEquals(Files.readAllBytes(picture.toPath()), get(show.get("thumbnail").getAsString()));
    }
}
