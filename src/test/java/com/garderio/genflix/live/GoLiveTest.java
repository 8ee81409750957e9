package com.garderio.genflix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.LiveRtmpActivity;
import com.garderio.genflix.fragment.LiveRtmpEndFragment;
import com.garderio.genflix.ui.widget.DialogLiveEndConfirmationView;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home's go-live button opens the preparation screen (going live is for subscribers); with
 * the camera permissions granted, a title, a description and a category of the stand-in, going
 * live creates the show on the stand-in and publishes to its RTMP ingest; the live screen shows
 * the viewers, their comments and the cash their gifts earn; ending, once confirmed, stops the
 * show and shows the figures.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GoLiveTest extends Host {

    static final String[] CAMERA = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** The shown view of the activity's dialog fragment of that class, or null. */
    static View dialog(Activity activity, Class<? extends Fragment> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) return f.getView();
        }
        return null;
    }

    /** Opens the preparation screen from Home, and grants the camera permissions it asks for. */
    static Activity prepare(Activity home) throws Exception {
        Live.click(home.findViewById(R.id.btGolive));
        Activity live = settle(home, "Music");
        assertTrue(live instanceof LiveRtmpActivity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        live.onRequestPermissionsResult(12, CAMERA, granted);
        return live;
    }

    @Test
    public void goLivePublishesAndEndsWithTheFigures() throws Exception {
        String email = Live.newUser("Putri Live");
        Live.subscribe(email);
        Activity live = prepare(signIn(email, Live.PASSWORD));
        ((EditText) live.findViewById(R.id.live_rtmp_preparation_title)).setText("Putri sings");
        ((EditText) live.findViewById(R.id.live_rtmp_preparation_description)).setText("Requests welcome");
        tap(live, "Music", "Music");
        tap(live, "Go live", "End");

        JsonObject show = null;
        for (com.google.gson.JsonElement e : call("GET", "catalog/v1.0/liveShows?status=live&perPage=100", null).getAsJsonArray("data")) {
            if ("Putri sings".equals(e.getAsJsonObject().get("name").getAsString())) show = e.getAsJsonObject();
        }
        assertTrue(show != null);
        assertEquals("Requests welcome", show.get("description").getAsString());
        assertEquals("cat-music", show.getAsJsonObject("showCategory").get("id").getAsString());
        until(() -> backend.rtmpPublishers() == 1);

        String showId = show.get("id").getAsString();
        String streamer = show.getAsJsonObject("profile").get("id").getAsString();
        String fan = Live.newUser("Qori Fan");
        Live.fund(fan, 10);
        String fanToken = Live.session(fan)[0];
        Live.Feed qori = Live.watch(fanToken, showId);
        qori.comment("Go Putri!");
        settle(live, "Go Putri!");
        // The streamer's own screen is on the feed too.
        until(() -> "2".equals(Live.text(live, R.id.userWatch)));
        JsonObject rose = new JsonObject();
        rose.addProperty("purpose", "transfer");
        rose.addProperty("packId", "41");
        rose.addProperty("receiverId", streamer);
        rose.addProperty("showId", showId);
        Live.http("POST", "loyalty/v1.0/transactions", fanToken, "application/json", rose.toString().getBytes("UTF-8"));
        until(() -> "10".equals(Live.text(live, R.id.coinLive)));
        // The device turned while on air: the screen takes the change itself, and the show goes on.
        Configuration turned = new Configuration(live.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(live), "controller")).configurationChange(turned);
        settle(live, null);
        assertEquals("live", call("GET", "catalog/v1.0/liveShow/" + showId, null).getAsJsonObject("data").get("status").getAsString());
        // The window is shown, as a device tells the views attached to it (which starts the live
        // timer); Robolectric does not tell views attached after it was made visible.
        live.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Live.click(find(live.getWindow().getDecorView(), "End"));
        until(() -> dialog(live, DialogLiveEndConfirmationView.class) != null);
        Live.click(dialog(live, DialogLiveEndConfirmationView.class).findViewById(R.id.dialogEndPositive));
        until(() -> dialog(live, LiveRtmpEndFragment.class) != null);
        View end = dialog(live, LiveRtmpEndFragment.class);
        // The time on air, as the live screen's timer counted it: at least the three seconds waited.
        String[] onAir = ((TextView) end.findViewById(R.id.tvTimeLive)).getText().toString().split(":");
        assertTrue(Integer.parseInt(onAir[0]) * 60 + Integer.parseInt(onAir[1]) >= 3);
        assertEquals("10 cash earned", ((TextView) end.findViewById(R.id.tvTotalGenCash)).getText().toString());
        assertEquals("finished", call("GET", "catalog/v1.0/liveShow/" + showId, null).getAsJsonObject("data").get("status").getAsString());
        until(() -> backend.rtmpPublishers() == 0);
        qori.closeBlocking();
    }
}
