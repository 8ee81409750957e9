/*
 * Launches the app with view intents that carry the dynamic-link extra and checks where each one
 * lands. A movie link lands on Home with the movie's details, and an intent with no link lands on
 * Home. A redeem link lands on login and, once login returns, on Profile with the code shown. A
 * profile link lands on the public profile. The helper link builds these intents. The redeem test
 * also records every activity created, so it can find the Home that asked for the login and feed
 * the result back to it.
 */
package com.garderio.genflix.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.AuthenticationActivity;
import com.garderio.genflix.activity.HomeActivity;
import com.garderio.genflix.activity.ProfileActivity;
import com.garderio.genflix.activity.PublicProfileActivity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A Firebase Dynamic Link delivered to MainActivity opens the content, the redeem screen
 * after login, or the public profile it names (seed.json's Coral Garden and Fajar, whose ids, as
 * the links' ids, hold dashes).
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeepLinkTest extends Host {

    static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.garderio.example/" + path))
                .putExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", new byte[0]);
    }

    @Test
    public void contentLinkOpensItsDetails() throws Exception {
        Activity top = launch(link("movie/8c1f2e4a-6b3d-4f7e-9a2c-5d0e1b7f3a96"));
        // settle returns the top activity once the title shows; the details are hosted in Home,
        // not in a separate activity.
        top = settle(top, "Coral Garden");
        assertEquals(HomeActivity.class, top.getClass());
        Screens.scrollTo(top, "Divers replant a reef. Ten years later the fish come back.");
    }

    @Test
    public void aLinkThatResolvesToNothingOpensHome() throws Exception {
        // An intent with the extra but no data uri leaves nothing to resolve, so the app stays on
        // Home.
        Activity top = launch(new Intent(Intent.ACTION_MAIN)
                .putExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", new byte[0]));
        assertEquals(HomeActivity.class, top.getClass());
    }

    @Test
    public void redeemLinkOpensLoginThenTheRedeemScreenWithItsCode() throws Exception {
        // the app started once before, so that the test can watch the activities the link creates
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        List<Activity> created = new ArrayList<>();
        // Registered after the first launch, so only activities started by the link are recorded.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Callbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                created.add(activity);
            }
        });
        Activity login = launch(link("redeem?code=KIDSFUN"));
        assertEquals(AuthenticationActivity.class, login.getClass());

        // The login ends with a stored session and RESULT_OK to Home, which asked for it.
        JsonObject body = new JsonObject();
        body.addProperty("username", "budi@example.com");
        body.addProperty("password", "budi-secret");
        // Signs in through the backend directly and writes the tokens into the DEP_USER
        // preferences, in place of typing into the login form.
        JsonObject session = call("POST", "user/v1.1/sessions", body.toString()).getAsJsonObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("DEP_USER", Context.MODE_PRIVATE).edit()
                .putString("ACCESS_TOKEN", session.get("accessToken").getAsString())
                .putString("REFRESH_TOKEN", session.get("refreshToken").getAsString())
                .commit();
        Activity home = null;
        // Takes the last HomeActivity created by the link, the one that started login for a
        // result.
        for (Activity activity : created) if (activity instanceof HomeActivity) home = activity;
        // Delivers RESULT_OK for the login intent as the finished login would; Home then opens the
        // redeem screen showing the code.
        shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        Activity redeem = settle(home, "KIDSFUN");
        assertEquals(ProfileActivity.class, redeem.getClass());
    }

    /** The lifecycle callbacks a test needs, the others left empty. */
    abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    @Test
    public void profileLinkOpensThePublicProfile() throws Exception {
        Activity top = launch(link("profile/5e0a9c7b-2f41-4d8e-b6a3-9c1d4e7f2b08"));
        top = settle(top, "Fajar Nugroho");
        assertEquals(PublicProfileActivity.class, top.getClass());
    }
}
