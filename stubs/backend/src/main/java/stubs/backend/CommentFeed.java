/*
 * Part of the backend stand-in (see Backend.java): the live comment feed that the app's
 * CommentService opens at /interaction/v1/comments/{contentId} (a channel or live show id).
 * Clients send {"type", "data"} (CommentSendEntity) and receive CommentResponseEntity:
 * "authorization" with an access token joins a viewer ("news" and "viewers" to all), a "comment"
 * goes to every client of the feed, a "code" to the others; gifts, bullet comments and the
 * show's end are pushed here by the HTTP side.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static stubs.backend.Backend.GSON;
import static stubs.backend.Backend.str;

final class CommentFeed extends WebSocketServer {

    static final String PATH = "/interaction/v1/comments/";

    /** What a connection is attached to: its feed, the host it called, and its viewer once known. */
    private static final class Client {
        String feedId, host;
        Store.User user;
    }

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    CommentFeed(Store store, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("Comment feed did not start");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor().split("\\?")[0];
        if (!path.startsWith(PATH) || path.length() == PATH.length()) {
            conn.close(CloseFrame.POLICY_VALIDATION, "No such feed: " + path);
            return;
        }
        Client client = new Client();
        client.feedId = path.substring(PATH.length());
        String host = handshake.getFieldValue("Host");
        client.host = host == null || host.isEmpty() ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
        conn.setAttachment(client);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Client client = conn.getAttachment();
        JsonObject in;
        try {
            in = GSON.fromJson(text, JsonObject.class);
        } catch (RuntimeException e) {
            return;
        }
        String type = str(in, "type");
        String data = str(in, "data");
        synchronized (store) {
            if ("authorization".equals(type)) {
                Store.User user = store.byToken(data);
                if (user == null) {
                    System.out.println("Comment feed " + client.feedId + ": refused token");
                } else if (client.user == null) {
                    client.user = user;
                    push(client.feedId, message(store, user, "news", user.name + " joined"), null);
                    pushViewers(client.feedId, user);
                }
            } else if (client.user == null) {
                System.out.println("Comment feed " + client.feedId + ": " + type + " before authorization dropped");
            } else if ("comment".equals(type) && data != null && !data.trim().isEmpty()) {
                push(client.feedId, message(store, client.user, "comment", data), null);
            } else if ("code".equals(type)) {
                push(client.feedId, message(store, client.user, "code", data), conn);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Client client = conn.getAttachment();
        if (client != null && client.user != null) {
            synchronized (store) {
                pushViewers(client.feedId, client.user);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("Comment feed error: " + ex);
    }

    /** CommentResponseEntity from a user. */
    static JsonObject message(Store store, Store.User from, String type, String data) {
        JsonObject m = new JsonObject();
        m.add("profile", store.profile(from, null));
        m.addProperty("type", type);
        m.addProperty("data", data);
        return m;
    }

    private void pushViewers(String feedId, Store.User user) {
        push(feedId, message(store, user, "viewers", String.valueOf(viewers(feedId).size())), null);
    }

    /** Sends to the feed's clients but one; comments and bullet comments are kept for the comment lists. */
    void push(String feedId, JsonObject message, WebSocket except) {
        String type = str(message, "type");
        if ("comment".equals(type) || "bullet".equals(type)) {
            List<JsonObject> kept = store.comments.get(feedId);
            if (kept == null) store.comments.put(feedId, kept = new ArrayList<JsonObject>());
            kept.add(message);
        }
        for (WebSocket conn : getConnections()) {
            Client client = conn.getAttachment();
            if (conn != except && conn.isOpen() && client != null && feedId.equals(client.feedId)) {
                conn.send(Backend.text(message, "http://" + client.host + ":" + store.httpPort));
            }
        }
    }

    /** The distinct logged-in viewers connected to a feed. */
    List<Store.User> viewers(String feedId) {
        List<Store.User> users = new ArrayList<Store.User>();
        for (WebSocket conn : getConnections()) {
            Client client = conn.getAttachment();
            if (conn.isOpen() && client != null && feedId.equals(client.feedId) && client.user != null && !users.contains(client.user)) {
                users.add(client.user);
            }
        }
        return users;
    }
}
