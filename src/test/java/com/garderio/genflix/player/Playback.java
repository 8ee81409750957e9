package com.garderio.genflix.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.app.Application;
import android.content.ComponentName;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.PlayerActivity;
import com.garderio.genflix.activity.MainActivity;
import com.garderio.genflix.player.view.GenflixPlayerView;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the playback tests share: viewers of their own, the start of a title, and the host's clock run forward. */
final class Playback {
    private Playback() {
    }

    /** Registers a viewer at the stand-in and starts the app signed in as that viewer. */
    static Activity newViewer(String email) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", "watch-secret");
        body.addProperty("name", email.substring(0, email.indexOf('@')));
        Host.call("POST", "user/v1.0/accounts", body.toString());
        return Host.signIn(email, "watch-secret");
    }

    /** The activities that the last {@link #open} went through, the player last. */
    static final List<Activity> opened = new ArrayList<>();
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /**
     * Opens a title as a push tap with autoplay does (MainActivity, Home, the player), building each
     * activity that the app starts until a player is on top; returns the player.
     */
    static Activity open(String contentId, String contentType) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An install-time permission of the app's manifest, which the player needs for the device's address.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, MainActivity.class)
                .putExtra("content_id", contentId).putExtra("content_type", contentType).putExtra("autoplay", "1");
        opened.clear();
        controllers.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        opened.add(controllers.get(controllers.size() - 1).get());
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            ComponentName component = next == null ? null : next.resolveActivity(app.getPackageManager());
            if (component == null) continue;
            controllers.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup());
            Activity started = controllers.get(controllers.size() - 1).get();
            opened.add(started);
            if (started instanceof PlayerActivity) return started;
        }
        throw new AssertionError("No player opened for " + contentId + "; opened " + opened);
    }

    /** Hands the closing player's result to the activity that started it, as Android does. */
    static void returnResult(Activity player) throws Exception {
        until(player::isFinishing);
        Activity starter = opened.get(opened.indexOf(player) - 1);
        shadowOf(starter).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        close(player);
    }

    /** Ends an activity that {@link #open} built, as Android does once it has finished. */
    static void close(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) controller.pause().stop().destroy();
        }
    }

    /** Taps the item at the position of the screen's list, once the list holds that many. */
    static void tapItem(Activity activity, int position, int count) throws Exception {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(com.lorrero.genflix.R.id.rcvMediaItems);
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps "See all" of the row with the title. */
    static void seeAll(Activity activity, String row) {
        android.view.View title = Host.find(activity.getWindow().getDecorView(), row);
        for (android.view.View parent = (android.view.View) title.getParent(); ; parent = (android.view.View) parent.getParent()) {
            android.view.View seeAll = Host.find(parent, "See all");
            if (seeAll != null) {
                seeAll.performClick();
                return;
            }
        }
    }

    /** Answers the player's "Continue from" question, when it asks, with "Start again". */
    static void startAgainIfAsked() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    /** The texts of the dialog shown last, or none. */
    static java.util.List<String> dialogTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(android.view.View view, java.util.List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    static Player player(Activity activity, int viewId) {
        return ((GenflixPlayerView) activity.findViewById(viewId)).getPlayer();
    }

    /** Waits until the app has given the view its player and that player is ready; returns it. */
    static Player ready(Activity activity, int viewId) throws Exception {
        until(() -> player(activity, viewId) != null && player(activity, viewId).getPlaybackState() == Player.STATE_READY);
        return player(activity, viewId);
    }

    /** Runs the host's clock forward in steps, letting the player's thread and the app's calls keep up. */
    static void advance(long ms) throws Exception {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
            Thread.sleep(5);
        }
    }

    /** Runs the clock forward until the condition holds, for at most 20 seconds of real time. */
    static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("Not reached in 20 s: " + condition);
    }
}
