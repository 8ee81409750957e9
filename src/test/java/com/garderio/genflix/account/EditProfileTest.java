/*
 * Drives the edit-profile screen of a newly made account and checks each change against the
 * backend's public profile. The single test first tries a password change with a wrong current
 * password, expects the server's alert and shows that the old password still opens a session. It
 * then edits the name and the bio through the sub-edit screen, polling the backend until each
 * value is stored. Finally it answers the app's image-pick request with a small PNG and waits for
 * the avatar. Each step starts from the edit form (change_avatar on screen), and the relaunch at
 * the end reads the cached user only after every change.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Profile's settings -> edit profile: a password change with a wrong current password fails;
 * a new name, bio and avatar are stored by the stand-in and shown.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditProfileTest extends Host {

    /**
     * Reads as a guest (null token through callAs), so the result does not depend on the session
     * the app holds; answers data.profile of the public profile.
     */
    private static JsonObject stored(String id) throws Exception {
        return Accounts.callAs(null, "GET", "user/v1.1/profile/" + id + "/public", null).getAsJsonObject("data").getAsJsonObject("profile");
    }

    /** Opens the sub-edit screen of the row, types the value and saves it. */
    private static void edit(Activity profile, int row, String value) throws Exception {
        // Accounts.shown matches only shown views, so etSubEdit and tvDone are those of the
        // sub-edit screen now on top, not of a hidden fragment.
        Accounts.click(profile, row, null);
        Accounts.type(profile, R.id.etSubEdit, value);
        Accounts.click(profile, R.id.tvDone, null);
    }

    @Test
    public void aWrongPasswordIsRefusedAndNameBioAndAvatarAreStored() throws Exception {
        // The id is kept for stored(id); the email and password are reused by signIn.
        String id = Accounts.newAccount("Indah Sari", "indah@example.com", "indah-secret");
        Activity home = signIn("indah@example.com", "indah-secret");
        Activity profile = Accounts.profile(home, "Indah Sari");
        Accounts.click(profile, R.id.btToolbarSetting, null);
        Accounts.tapInDialog(profile.getString(R.string.edit_profile));
        // change_avatar on screen marks the edit form as loaded.
        settle(profile, profile.getString(R.string.change_avatar));

        Accounts.click(profile, R.id.etChangePassword, null);
        Accounts.type(profile, R.id.etSubCurrentPassword, "not-my-secret");
        Accounts.type(profile, R.id.etSubEdit, "indah-new-secret");
        Accounts.type(profile, R.id.etSubConfirmPassword, "indah-new-secret");
        // A direct click with no settle: the refusal is awaited as an alert, which awaitAlert also
        // closes.
        Accounts.shown(profile, R.id.tvDone).performClick();
        assertEquals("Current password is wrong", Accounts.awaitAlert());
        // The refused change left the old password working: it still yields session data.
        assertNotNull(call("POST", "user/v1.1/sessions", "{\"username\":\"indah@example.com\",\"password\":\"indah-secret\"}")
                .getAsJsonObject("data"));
        Accounts.click(profile, R.id.btToolbarBack, profile.getString(R.string.change_avatar));

        edit(profile, R.id.etName, "Indah Permata");
        // until calls stored(id) on each try, so the backend's value, not the screen, decides when
        // the edit is saved.
        until(() -> "Indah Permata".equals(stored(id).get("name").getAsString()));
        edit(profile, R.id.etBio, "Drama every weekend");
        // The has("bio") check comes first because get on an absent bio answers null and
        // getAsString on it would throw.
        until(() -> stored(id).has("bio") && "Drama every weekend".equals(stored(id).get("bio").getAsString()));
        settle(profile, "Indah Permata");
        assertEquals("Drama every weekend", Accounts.text(profile, R.id.etBio));

        // The file name matters: the stored avatar is expected to end in "-me.png".
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The library needs the storage permissions alone: the camera's may be refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Accounts.click(profile, R.id.tvChangePP, null);
        Accounts.tapInDialog(profile.getString(R.string.choose_from_library));
        // The pick request the app started is answered with the file's Uri, as a gallery would.
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        until(() -> stored(id).get("avatar").getAsString().endsWith("-me.png"));
        // The avatar update leaves the earlier name change in place.
        assertEquals("Indah Permata", stored(id).get("name").getAsString());

        // A fresh start from the launcher must show the new name, and the cached USER JSON must
        // hold the new bio.
        Accounts.profile(launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)), "Indah Permata");
        assertTrue(Accounts.user().getString("USER", "").contains("Drama every weekend"));
    }
}
