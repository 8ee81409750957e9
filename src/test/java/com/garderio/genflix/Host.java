package com.garderio.genflix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garderio.genflix.activity.MainActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubs.backend.Backend;

/**
 * The host's part of the start, the base of Start and StartTest: the stand-in backend with the
 * app's settings pointed at it, a device as Android gives one to an app, and the activities the
 * app starts, run the way Android runs them. Subclasses run with {@link Runner} and a lazy
 * application, so that the app is created in {@link #launch}.
 */
public abstract class Host {

    public static Backend backend;

    /** The access token of the session that {@link #signIn} opened, sent by {@link #call}. */
    static String accessToken;

    /** Robolectric as Android starts an app: the manifest's content providers before Application.onCreate. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    /**
     * Starts the stand-in backend, with fresh data, on the ports of the app's settings as this
     * sandbox's BuildConfig holds them (the build points them at free ports of this machine).
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(URI.create(com.garderio.data.BuildConfig.BASE_URL).getPort(),
                URI.create(BuildConfig.COMMENT_FEED_URL).getPort());
        // What goes to any other host (the SDKs' servers) is sent through the backend, which serves none.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(backend.httpPort()));
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        accessToken = null;
    }

    /**
     * A new process for each test, as on a device that has been up for a while (the clock does not
     * start at zero): the process lifecycle, which lasts as long as the sandbox, starts again with
     * no activity started and no earlier test's app observing it.
     */
    @Before
    public void newProcess() {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "mStartedCounter", 0);
        ReflectionHelpers.setField(owner, "mResumedCounter", 0);
        ReflectionHelpers.setField(owner, "mPauseSent", true);
        ReflectionHelpers.setField(owner, "mStopSent", true);
        ReflectionHelpers.setField(owner, "mRegistry", new LifecycleRegistry(owner));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    /**
     * Creates the app and launches MainActivity with the intent, then each activity it starts in
     * turn, running the main looper while the app's calls reach the backend, until MainActivity
     * has routed and the screen, no longer loading, shows the same texts for two seconds (or a
     * minute has passed). Returns the activity on top.
     */
    public static Activity launch(Intent intent) throws Exception {
        // What a device has before an app starts: its id and name, and the app's install-time permissions.
        Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
        Settings.Secure.putString(system.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Settings.Global.putString(system.getContentResolver(), Settings.Global.DEVICE_NAME, Build.MODEL);
        ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()), "grantPermissions",
                ClassParameter.from(String[].class, new String[] {Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK}));
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<? extends Activity> top = Robolectric.buildActivity(MainActivity.class, intent).setup();
        List<String> shown = new ArrayList<>();
        long shownSince = System.currentTimeMillis();
        for (long end = shownSince + 60_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            ComponentName component = next == null ? null : next.resolveActivity(app.getPackageManager());
            if (component != null) {
                if (top.get().isFinishing()) top.pause().stop().destroy();
                else top.pause().stop();
                top = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next).setup();
            } else if (top.get() instanceof MainActivity || loading(top.get().getWindow().getDecorView())
                    || !texts(top.get()).equals(shown)) {
                shown = texts(top.get());
                shownSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - shownSince > 2000) {
                break;
            }
        }
        return top.get();
    }

    /** Starts the app signed out, stores the session the stand-in opens for the seed user, and starts it again, signed in. */
    public static Activity signIn(String email, String password) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch(main);
        JsonObject body = new JsonObject();
        body.addProperty("username", email);
        body.addProperty("password", password);
        JsonObject session = call("POST", "user/v1.1/sessions", body.toString()).getAsJsonObject("data");
        accessToken = session.get("accessToken").getAsString();
        RuntimeEnvironment.getApplication().getSharedPreferences("DEP_USER", Context.MODE_PRIVATE).edit()
                .putString("ACCESS_TOKEN", accessToken)
                .putString("REFRESH_TOKEN", session.get("refreshToken").getAsString())
                .commit();
        return launch(main);
    }

    /** Calls the stand-in directly, with the token of {@link #signIn}; returns its JSON answer. */
    public static JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (accessToken != null) c.setRequestProperty("Authorization", "Bearer " + accessToken);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
        }
    }

    /**
     * Runs the main looper, building each activity the app starts, until the top screen shows the
     * text (or, for null, its texts hold for a second); at most 20 seconds. Returns the top activity.
     */
    public static Activity settle(Activity top, String expected) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> shown = null;
        long shownSince = System.currentTimeMillis();
        for (long end = shownSince + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            ComponentName component = next == null ? null : next.resolveActivity(app.getPackageManager());
            if (component != null) {
                top = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                shown = null;
            } else if (expected != null && texts(top).contains(expected)) {
                return top;
            } else if (!texts(top).equals(shown)) {
                shown = texts(top);
                shownSince = System.currentTimeMillis();
            } else if (expected == null && System.currentTimeMillis() - shownSince > 1000) {
                return top;
            }
        }
        throw new AssertionError("Not shown: " + expected + "; on top: " + top + " showing " + texts(top));
    }

    /** Taps the shown view with the text (or its clickable parent), then settles until the expected text shows. */
    public static Activity tap(Activity top, String text, String expected) throws Exception {
        View view = find(top.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("No \"" + text + "\" on " + top + ": " + texts(top));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        return settle(top, expected);
    }

    /** The first shown TextView under the view whose text is the given one, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        throw new AssertionError("Not reached in 20 s: " + condition);
    }

    /**
     * The activity as the system brings it back (rotated, or its process restarted): this one stops,
     * saves its state and ends, and a new instance is given that state. Waits until it shows no
     * dialog fragment and returns it.
     */
    public static FragmentActivity restored(Activity activity) throws Exception {
        Bundle state = new Bundle();
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).pause().stop()
                .saveInstanceState(state).destroy();
        FragmentActivity again = (FragmentActivity) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        until(() -> again.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DialogFragment));
        return again;
    }

    /** The texts that the activity's window shows on screen, in drawing order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Whether a pull-to-refresh spinner on screen says that content is loading. */
    private static boolean loading(View view) {
        if (view instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) view).isRefreshing() && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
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
}
