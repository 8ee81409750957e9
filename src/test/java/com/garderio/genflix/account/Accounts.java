package com.garderio.genflix.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Steps the account tests share: the start, Profile from Home's toolbar, typing, the shown alert. */
final class Accounts {

    private Accounts() {
    }

    /** What UserManager keeps of the signed-in user (tokens, user JSON). */
    static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DEP_USER", Context.MODE_PRIVATE);
    }

    /** Starts the app from the launcher and opens Profile from Home's toolbar, showing the expected text. */
    static Activity profile(String expected) throws Exception {
        return profile(Host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)), expected);
    }

    static Activity profile(Activity home, String expected) throws Exception {
        return click(home, R.id.btProfile, expected);
    }

    /** A guest's Profile -> login entry: the login options. */
    static Activity loginOptions() throws Exception {
        return loginOptions(profile("Guest"));
    }

    static Activity loginOptions(Activity profile) throws Exception {
        return click(profile, R.id.btnLogin, profile.getString(R.string.skip_now));
    }

    static void type(Activity top, int id, String text) {
        ((EditText) shown(top, id)).setText(text);
    }

    /** The text of the view with the id on screen, or "" while there is none. */
    static String text(Activity top, int id) {
        View view = shown(top, id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /**
     * A user's second between two taps: the device clock moves on, as the app's double-tap guards
     * (SafeClickListener) expect of a device that has been up for a while.
     */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown view with the id (not one of a hidden fragment), or null. */
    static View shown(Activity top, int id) {
        return shown(top.getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with the id on screen and settles until the expected text shows. */
    static Activity click(Activity top, int id, String expected) throws Exception {
        View view = shown(top, id);
        if (view == null) throw new AssertionError("Not on screen: " + top.getResources().getResourceEntryName(id));
        pause();
        view.performClick();
        return Host.settle(top, expected);
    }

    /** The message of the alert on screen, or null. */
    static String alert() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.isShowing() ? d.findViewById(android.R.id.message) : null;
            if (message != null) return message.getText().toString();
        }
        return null;
    }

    /** The shown view with the text in a dialog on screen (an alert, a bottom sheet), or null. */
    static View inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View found = d.isShowing() ? Host.find(d.getWindow().getDecorView(), text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The view with the id in a dialog on screen, or null. */
    static View inDialogById(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View found = d.isShowing() ? d.findViewById(id) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Host's tap with the user's pauses around it: the double-tap guards let it through and
     * animations it starts (a pager's page change) run to their end.
     */
    static Activity tap(Activity top, String text, String expected) throws Exception {
        pause();
        View view = Host.find(top.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on " + top + ": " + Host.texts(top));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        pause();
        frame(top.getWindow().getDecorView());
        frame(top.getWindow().getDecorView());
        return Host.settle(top, expected);
    }

    /** What a drawn frame does to scrolling views: they move on to where their scroller is now. */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) frame(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Taps the view with the text (or its clickable parent) in the dialog on screen. */
    static void tapInDialog(String text) throws Exception {
        Host.until(() -> inDialog(text) != null);
        View view = inDialog(text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        pause();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until an alert shows, returns its message and closes it. */
    static String awaitAlert() throws Exception {
        Host.until(() -> alert() != null);
        String message = alert();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(android.R.id.message) != null) d.dismiss();
        }
        return message;
    }

    /** A new account made at the stand-in, for tests that change relations or the profile; answers its id. */
    static String newAccount(String name, String email, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("email", email);
        body.addProperty("password", password);
        return Host.call("POST", "user/v1.0/accounts", body.toString())
                .getAsJsonObject("data").getAsJsonObject("account").get("id").getAsString();
    }

    /** {@link Host#call} with another session's token (null: as a guest). */
    static JsonObject callAs(String token, String method, String path, String json) throws Exception {
        Object signedIn = ReflectionHelpers.getStaticField(Host.class, "accessToken");
        ReflectionHelpers.setStaticField(Host.class, "accessToken", token);
        try {
            return Host.call(method, path, json);
        } finally {
            ReflectionHelpers.setStaticField(Host.class, "accessToken", signedIn);
        }
    }

    /** The account with the email follows the profile, through the stand-in's API with its own session. */
    static void follow(String email, String password, String profileId) throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("username", email);
        login.addProperty("password", password);
        String token = Host.call("POST", "user/v1.1/sessions", login.toString())
                .getAsJsonObject("data").get("accessToken").getAsString();
        callAs(token, "POST", "user/v1.0/relations", "{\"profileId\":\"" + profileId + "\"}");
    }
}
