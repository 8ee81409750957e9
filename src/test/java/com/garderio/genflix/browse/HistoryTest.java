/*
 * Signs in and stores a watch position for one movie on the backend. It then checks that Home's
 * continue-watching row has one item. It also checks that Profile's My history list shows that one
 * item and stops asking for more pages.
 */
package com.garderio.genflix.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.shared.ui.paging.LinearPagingAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** A position the stand-in stored for a signed-in user, in Home's continue-watching row and Profile's history. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryTest extends Host {

    @Test
    public void storedPositionShowsInContinueWatchingAndMyHistory() throws Exception {
        signIn("citra@example.com", "citra-secret");
        // Posted before Home is launched, so the row's first load already includes it.
        call("POST", "heartbeat/v1.1/histories", "{\"mediaId\":\"m3\",\"mediaType\":\"video\",\"position\":1200,\"length\":4800}");
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        home = settle(home, "Continue watching");
        // The row counts the backend's stored history, here the single posted position.
        assertEquals(1, Screens.rowList(home, "Continue watching").getAdapter().getItemCount());

        home.findViewById(R.id.btProfile).performClick();
        Activity profile = settle(home, null);
        Screens.scrollTo(profile, "My history");
        profile = tap(profile, "My history", null);
        List<String> texts = texts(profile);
        // The empty-state text must not be shown.
        assertFalse(texts.toString(), texts.contains("Nothing here yet. Videos you watch will show up here."));
        RecyclerView list = Screens.shownList(profile, R.id.rcvMediaItems);
        until(() -> list.getAdapter().getItemCount() == 1);
        // one item, a page shorter than 20, is the last: the list asks for no further page
        settle(profile, null);
        // Checked again after settling, so a further page request would have had time to add rows.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(((LinearPagingAdapter<?, ?>) list.getAdapter()).getEnableLoadingNext());
    }
}
