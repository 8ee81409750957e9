package com.garderio.genflix.live;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.MediaListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Each "see all" of the Live tab opens its list in MediaListActivity: the live shows a page
 * of ten at a time (the next page when scrolled to the end), the live TV channels and the top
 * streamers.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveSeeAllTest extends Host {

    @Test
    public void seeAllOpensEachListAndPagesTheShows() throws Exception {
        // Ten newer shows fill the first page of the list; the earliest comes on a later one.
        Live.startShow(Live.session(Live.newUser("Streamer 0"))[0], "Earliest paged show", "cat-music");
        for (int i = 1; i <= 10; i++) {
            Live.startShow(Live.session(Live.newUser("Streamer " + i))[0], "Paged show " + i, "cat-music");
        }
        Activity home = tap(signIn(Live.newUser("Fajar Viewer"), Live.PASSWORD), "Live", "Live TV");

        Live.seeAll(home, "Live shows").performClick();
        Activity shows = settle(home, "Paged show 10");
        assertTrue(shows instanceof MediaListActivity);
        assertTrue(texts(shows).contains("Live shows"));
        until(() -> Host.find(shows.getWindow().getDecorView(), "Earliest paged show") == null);
        NestedScrollView scroll = shows.findViewById(R.id.scrollView);
        for (int i = 0; i < 10 && Host.find(shows.getWindow().getDecorView(), "Earliest paged show") == null; i++) {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            settle(shows, null);
        }
        assertTrue(texts(shows).toString(), Host.find(shows.getWindow().getDecorView(), "Earliest paged show") != null);

        Live.seeAll(home, "Live TV").performClick();
        Activity channels = settle(home, "Live TV");
        assertTrue(channels instanceof MediaListActivity);
        RecyclerView list = channels.findViewById(R.id.rcvMediaItems);
        until(() -> list.getAdapter().getItemCount() == 2);

        Live.seeAll(home, "Top streamers").performClick();
        Activity streamers = settle(home, "Budi Santoso");
        assertTrue(texts(streamers).toString(), texts(streamers).contains("Top streamers") && texts(streamers).contains("Follow"));
    }
}
