package com.garderio.genflix.system;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garderio.genflix.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the device does besides starting activities (Host): dialogs on screen, background and foreground, the network. */
final class Device {

    private Device() {}

    /** The dialogs showing now over the activity. */
    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (context != activity && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
            if (dialog.isShowing() && context == activity) dialogs.add(dialog);
        }
        return dialogs;
    }

    /** The texts of the dialogs showing now over the activity. */
    static List<String> dialogTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : dialogs(activity)) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps the button with the text in a dialog over the activity. */
    static void tapInDialog(Activity activity, String text) {
        for (Dialog dialog : dialogs(activity)) {
            View view = Host.find(dialog.getWindow().getDecorView(), text);
            if (view != null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No \"" + text + "\" in a dialog: " + dialogTexts(activity));
    }

    /**
     * The user leaves the app from the activity on top and comes back to it: the activity is
     * stopped, the process lifecycle's stop delay passes, and the activity is restarted.
     */
    static void backgroundAndForeground(Activity top) {
        ActivityController<Activity> controller = controller(top);
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
    }

    /** Ends a finished activity, as Android does. */
    static void close(Activity activity) {
        controller(activity).pause().stop().destroy();
    }

    /** A controller of an activity that Host built, to move it on through its lifecycle. */
    private static ActivityController<Activity> controller(Activity activity) {
        ActivityController<Activity> controller = ReflectionHelpers.callConstructor(ActivityController.class,
                ClassParameter.from(Activity.class, activity), ClassParameter.from(Intent.class, activity.getIntent()));
        ReflectionHelpers.setField(controller, "attached", true);
        return controller;
    }

    /** The device loses or regains its network: the active network changes and the registered callbacks hear of it. */
    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = ShadowNetwork.newInstance(100);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (connected) callback.onAvailable(network);
            else callback.onLost(network);
        }
    }

    /** Installs a browser for http and https addresses, as a package of its own. */
    static void installBrowser() throws Exception {
        Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        PackageManager pm = system.getPackageManager();
        ComponentName browser = new ComponentName("com.example.browser", Browser.class.getName());
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = browser.getPackageName();
        shadowOf(pm).installPackage(info);
        shadowOf(pm).addActivityIfNotPresent(browser);
        shadowOf(pm).addIntentFilterForActivity(browser, filter);
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The browser a device has: shows the address it was opened with. */
    public static class Browser extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView address = new TextView(this);
            address.setText(String.valueOf(getIntent().getData()));
            setContentView(address);
        }
    }
}
