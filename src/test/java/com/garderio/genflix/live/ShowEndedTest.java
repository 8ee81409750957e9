/*
 * Starts three shows in the cat-game category from three fresh users and opens the first as
 * another fresh viewer. It then stops that show through its stop endpoint with its streamer's
 * token. The test checks that the end dialog names the streamer, suggests the other two shows in
 * either order, and opens a new player for the tapped one. endDialog is also used by
 * ShowEndRoutingTest.
 */
package com.garderio.genflix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.LiveShowPlayerActivity;
import com.garderio.genflix.fragment.LiveShowEndFragment;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * When the streamer ends the show being watched, the end dialog names the streamer and
 * suggests two live shows of the same category from the stand-in; tapping one opens it.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShowEndedTest extends Host {

    /** The view of the end dialog shown over the player, or null. */
    static View endDialog(Activity player) {
        // Returns the view of the first LiveShowEndFragment that has one. A fragment whose view is
        // still null is passed over, so callers poll until the result is non-null.
        for (Fragment f : ((FragmentActivity) player).getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveShowEndFragment && f.getView() != null) return f.getView();
        }
        return null;
    }

    /**
     * Reads the title a suggestion card shows from its streamTitle view.
     */
    private static String title(View suggestion) {
        return ((TextView) suggestion.findViewById(R.id.streamTitle)).getText().toString();
    }

    @Test
    public void endedShowSuggestsShowsOfItsCategory() throws Exception {
        String[] lina = Live.session(Live.newUser("Lina Streams"));
        // The returned id is needed later to stop this show.
        String showId = Live.startShow(lina[0], "Lina last song", "cat-game").get("id").getAsString();
        // These two shows share the ended show's category and are the ones the dialog is expected
        // to suggest.
        Live.startShow(Live.session(Live.newUser("Mira Plays"))[0], "Mira game night", "cat-game");
        Live.startShow(Live.session(Live.newUser("Nico Plays"))[0], "Nico speedrun", "cat-game");
        Activity tab = tap(signIn(Live.newUser("Oki Viewer"), Live.PASSWORD), "Live", "Live TV");
        Live.click(Live.reveal(tab, "Lina last song"));
        Activity player = settle(tab, "Lina Streams");

        Live.http("POST", "catalog/v1.0/show/" + showId + "/stop", lina[0], null, null);
        // Waits for the suggestion wrapper as well as the dialog, since the suggestions can become
        // visible after the dialog itself.
        until(() -> endDialog(player) != null && Live.shown(endDialog(player).findViewById(R.id.wrappersuggestion)));
        View end = endDialog(player);
        assertEquals("Lina Streams", ((TextView) end.findViewById(R.id.tvLiveEnd)).getText().toString());
        View first = end.findViewById(R.id.suggestion_show1);
        // Compared as sets because the order of the two suggestions is left open.
        assertEquals(new HashSet<>(Arrays.asList("Mira game night", "Nico speedrun")),
                new HashSet<>(Arrays.asList(title(first), title(end.findViewById(R.id.suggestion_show2)))));

        String suggested = title(first);
        first.performClick();
        // The expected streamer follows from the tapped title: a title starting with "Mira" means
        // Mira Plays, otherwise Nico Plays.
        Activity next = settle(player, suggested.startsWith("Mira") ? "Mira Plays" : "Nico Plays");
        // The suggestion must open a new player activity, not reuse the one showing the ended
        // show.
        assertTrue(next instanceof LiveShowPlayerActivity && next != player);
        assertTrue(texts(next).contains(suggested));
    }
}
