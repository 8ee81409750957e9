package com.garderio.genflix.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/** What the live job tests share: accounts and shows of their own on the stand-in, and finding views. */
final class Live {

    static final String PASSWORD = "live-secret";
    private static int accounts;

    private Live() {
    }

    /** Opens a new account on the stand-in, so a test starts from relations and a wallet no other test touches. */
    static String newUser(String name) throws Exception {
        String email = "live" + System.nanoTime() + "-" + (++accounts) + "@example.com";
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", PASSWORD);
        body.addProperty("name", name);
        http("POST", "user/v1.0/accounts", null, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
        return email;
    }

    /**
     * Sets the account's diamond balance in the stand-in, as a purchase the store confirmed would
     * (no store can confirm one here).
     */
    static void fund(String email, int diamonds) throws Exception {
        Object store = field(Host.backend, "store");
        synchronized (store) {
            Method byLogin = store.getClass().getDeclaredMethod("byLogin", String.class);
            byLogin.setAccessible(true);
            Object user = byLogin.invoke(store, email);
            Field balance = user.getClass().getDeclaredField("diamonds");
            balance.setAccessible(true);
            balance.setInt(user, diamonds);
        }
    }

    /** Gives the account the seed's subscription package 11, as a purchase the store confirmed would. */
    static void subscribe(String email) throws Exception {
        Object store = field(Host.backend, "store");
        synchronized (store) {
            Method byLogin = store.getClass().getDeclaredMethod("byLogin", String.class);
            byLogin.setAccessible(true);
            Object user = byLogin.invoke(store, email);
            Method subscribe = store.getClass().getDeclaredMethod("subscribe", user.getClass(), String.class);
            subscribe.setAccessible(true);
            subscribe.invoke(store, user, "11");
        }
    }

    /** Moves the show's start in the stand-in back, as if it had been on for that long. */
    static void startedMinutesAgo(String showId, int minutes) throws Exception {
        change(showId, "startedAt", startedAt -> (long) startedAt - minutes * 60_000L);
    }

    /** The show's streamer stops sending its stream to the stand-in; the show stays live. */
    static void stopsSending(String showId) throws Exception {
        change(showId, "isBroadcasting", sending -> false);
    }

    private static void change(String showId, String name, UnaryOperator<Object> value) throws Exception {
        Object store = field(Host.backend, "store");
        synchronized (store) {
            Object show = ((Map<?, ?>) field(store, "shows")).get(showId);
            Field f = show.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(show, value.apply(f.get(show)));
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A session of the account on the stand-in: [access token, profile id]. */
    static String[] session(String email) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("username", email);
        body.addProperty("password", PASSWORD);
        JsonObject data = http("POST", "user/v1.1/sessions", null, "application/json",
                body.toString().getBytes(StandardCharsets.UTF_8)).getAsJsonObject("data");
        String token = data.get("accessToken").getAsString();
        JsonObject account = http("GET", "user/v1.1/accounts", token, null, null).getAsJsonObject("data");
        return new String[] {token, account.getAsJsonObject("profile").get("id").getAsString()};
    }

    /** Goes live as the session's streamer, as the streaming app does (a multipart form); returns the show. */
    static JsonObject startShow(String token, String name, String categoryId) throws Exception {
        String boundary = "live" + System.nanoTime();
        StringBuilder form = new StringBuilder();
        for (String[] field : new String[][] {{"name", name}, {"description", name + " description"}, {"categoryId", categoryId}}) {
            form.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field[0])
                    .append("\"\r\n\r\n").append(field[1]).append("\r\n");
        }
        form.append("--").append(boundary).append("--\r\n");
        return http("POST", "catalog/v1.0/shows", token, "multipart/form-data; boundary=" + boundary,
                form.toString().getBytes(StandardCharsets.UTF_8)).getAsJsonObject("data").getAsJsonObject("show");
    }

    static JsonObject http(String method, String path, String token, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.backend.baseUrl() + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) answer.write(buffer, 0, n);
        }
        String text = new String(answer.toByteArray(), StandardCharsets.UTF_8);
        if (status >= 400) throw new AssertionError(method + " " + path + ": " + status + " " + text);
        return JsonParser.parseString(text.isEmpty() ? "{}" : text).getAsJsonObject();
    }

    /** A viewer on the show's comment feed, signed in with the token; what it receives is kept. */
    static Feed watch(String token, String showId) throws Exception {
        Feed feed = new Feed(new URI(Host.backend.wsUrl() + "interaction/v1/comments/" + showId), token);
        if (!feed.connectBlocking()) throw new AssertionError("Comment feed refused " + showId);
        return feed;
    }

    static final class Feed extends WebSocketClient {
        final List<String> received = new CopyOnWriteArrayList<>();
        private final String token;

        Feed(URI uri, String token) {
            super(uri);
            this.token = token;
        }

        void comment(String text) {
            send("comment", text);
        }

        private void send(String type, String data) {
            JsonObject m = new JsonObject();
            m.addProperty("type", type);
            m.addProperty("data", data);
            send(m.toString());
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            send("authorization", token);
        }

        @Override
        public void onMessage(String message) {
            received.add(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** The row (a RecyclerView item) that holds the view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** How many items the Live tab's section with that title lists. */
    static int items(Activity activity, String section) {
        ViewGroup sectionView = (ViewGroup) reveal(activity, section).getParent().getParent();
        return ((RecyclerView) sectionView.findViewById(com.garderio.genflix.R.id.rcvMediaItems)).getAdapter().getItemCount();
    }

    /** The shown text on the Live tab, scrolling its sections down until it is there. */
    static View reveal(Activity activity, String text) {
        RecyclerView sections = activity.findViewById(com.garderio.genflix.R.id.rcvListCategory);
        View view = Host.find(activity.getWindow().getDecorView(), text);
        for (int i = 0; view == null && i < sections.getAdapter().getItemCount(); i++) {
            sections.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            view = Host.find(activity.getWindow().getDecorView(), text);
        }
        if (view == null) throw new AssertionError("Not on the Live tab: " + text + " in " + Host.texts(activity));
        return view;
    }

    /** The "see all" of the Live tab's section whose title is given. */
    static View seeAll(Activity activity, String section) {
        return ((ViewGroup) reveal(activity, section).getParent()).findViewById(com.garderio.genflix.R.id.btSeeAll);
    }

    /** Taps the view, or its clickable parent. */
    static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    static boolean shown(View view) {
        return view != null && view.isShown();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
