/*
 * Uses a second WebSocket client to act as another viewer of channel c3: it signs in through the
 * REST API, authorizes on the comment feed and posts a comment before the app opens the channel.
 * The app's viewer must then show that earlier comment and one sent while watching, and must send
 * its own comment from a bottom sheet so that it reaches the other client.
 */
package com.garderio.genflix.player;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garderio.genflix.Host;
import com.garderio.genflix.activity.InteractivePlayerActivity;
import com.google.gson.JsonObject;
import com.lorrero.genflix.R;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The interactive channel from the Live tab shows the comments written before, the ones that
 * arrive on the stand-in's comment feed while watching, and sends the viewer's own comment to the
 * other viewers of the channel.
 */
@RunWith(Host.Runner.class)
@Config(qualifiers = "w400dp-h1400dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InteractiveChannelTest extends Host {

    /** Another viewer of the channel, on the feed as the app's CommentService is. */
    private static final class OtherViewer extends WebSocketClient {
        /**
         * CopyOnWriteArrayList because onMessage runs on the WebSocket thread while the test reads
         * the list from its own thread.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        OtherViewer(String channelId) throws Exception {
            super(new URI(backend.wsUrl() + "interaction/v1/comments/" + channelId));
        }

        /**
         * Each message is a JSON object with a type and a data string, e.g.
         * {"type":"comment","data":"Hello"}; the test sends authorization first.
         */
        void say(String type, String data) {
            JsonObject message = new JsonObject();
            message.addProperty("type", type);
            message.addProperty("data", data);
            send(message.toString());
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { received.add(message); }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception ex) { }
    }

    @Test
    public void channelShowsPastAndNewCommentsAndSendsOwn() throws Exception {
        JsonObject login = new JsonObject();
        login.addProperty("username", "citra@example.com");
        login.addProperty("password", "citra-secret");
        // The access token is read from data.accessToken of the sessions response.
        String citraToken = call("POST", "user/v1.1/sessions", login.toString()).getAsJsonObject("data").get("accessToken").getAsString();
        OtherViewer citra = new OtherViewer("c3");
        // connectBlocking waits for the handshake and returns false if it fails.
        assertTrue(citra.connectBlocking());
        citra.say("authorization", citraToken);
        citra.say("comment", "Who else is watching?");
        // Waiting until the feed echoes the comment back means it exists on the server before the
        // app loads earlier comments.
        until(() -> citra.received.stream().anyMatch(m -> m.contains("Who else is watching?")));

        Activity home = tap(Playback.newViewer("chat.viewer@example.com"), "Live", "Garderio Live");
        Playback.seeAll(home, "Garderio Live");
        Activity channels = settle(home, "Garderio Live");
        // The stand-in's one interactive channel, Chat Lounge.
        Playback.tapItem(channels, 0, 1);
        Activity channel = settle(channels, "Who else is watching?");
        assertTrue(String.valueOf(channel), channel instanceof InteractivePlayerActivity);

        citra.say("comment", "Welcome to the lounge");
        settle(channel, "Welcome to the lounge");

        // Tapping the comment field opens a DialogFragment sheet, which holds the real input.
        channel.findViewById(R.id.etComment).performClick();
        // Waits for both the fragment and its view, because the fragment is added before its view
        // is created.
        Playback.until(() -> sheet(channel) != null && sheet(channel).getView() != null);
        EditText input = sheet(channel).requireView().findViewById(R.id.etBottomSheet);
        input.setText("Hello from the app");
        // IME_ACTION_SEND triggers the editor action, the way a keyboard's send key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The echoed message must hold both the text and the viewer's name, which shows the app
        // sent it as this user.
        until(() -> citra.received.stream().anyMatch(m -> m.contains("Hello from the app") && m.contains("chat.viewer")));
        settle(channel, "Hello from the app");
        citra.closeBlocking();
    }

    /**
     * Returns the first DialogFragment among the activity's top-level fragments, or null while
     * none has been added.
     */
    private static DialogFragment sheet(Activity activity) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }
}
