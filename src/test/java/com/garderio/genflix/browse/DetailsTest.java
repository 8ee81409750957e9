/*
 * Opens a movie and a series from Home's rows and checks their details. For the movie it checks
 * the title, the year and genres line, the description, the cast and the related row. For the
 * series it checks the description, the cast, the season 1 episodes and a switch to season 2.
 * Items are picked by row title and position, so a change to the backend's rows changes which item
 * opens.
 */
package com.garderio.genflix.browse;

import static com.garderio.genflix.browse.HomeBrowseTest.home;
import static com.garderio.genflix.browse.Screens.tapItem;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Movie details and series details, opened from Home's rows against the stand-in. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailsTest extends Host {

    @Test
    public void movieDetailsShowTitleDescriptionCastAndRelated() throws Exception {
        Activity home = home();
        // pl-new: m1, m2, m3 (Paper Dragons), m4
        home = tapItem(home, "New movies", 2, "SU");
        assertTrue(texts(home).toString(), texts(home).containsAll(List.of("Paper Dragons", "2020 \u00b7 animation/family \u00b7 1h20m")));
        Screens.scrollTo(home, "Folded dragons come to life. A girl has to fold them back before sunrise.");
        Screens.scrollTo(home, "Sari Dewi");
        // related: the other movie of its first genre (animation), Little Fox Island
        RecyclerView related = Screens.rowList(home, "More like this");
        // The related row loads after the details, so its count is polled.
        until(() -> related.getAdapter().getItemCount() == 1);
    }

    @Test
    public void seriesDetailsListTheSeasonsEpisodesAndSwitchSeason() throws Exception {
        Activity home = home();
        home = tapItem(home, "Series", 0, "13+");
        Screens.scrollTo(home, "Life on one street by the sea. Neighbours, shops and secrets.");
        Screens.scrollTo(home, "Maya Sari");
        Screens.scrollTo(home, "Harbour Street 2: The Storm");
        List<String> texts = texts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Season 1", "Harbour Street 1: The Shop")));
        // The season 2 episode is not shown before the switch.
        assertFalse(texts.toString(), texts.contains("Harbour Street 3: The Return"));

        // The spinner shows its choices in a popup window; the test reads that popup's list.
        home.findViewById(R.id.spEpisodeList).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView seasons = Screens.first(popup.getContentView(), ListView.class);
        // Picks position 1, the second season.
        seasons.performItemClick(seasons.getChildAt(1), 1, seasons.getItemIdAtPosition(1));
        home = settle(home, "Harbour Street 3: The Return");
        texts = texts(home);
        assertTrue(texts.toString(), texts.contains("Season 2"));
        // After the switch, no season 1 episode remains on screen.
        assertFalse(texts.toString(), texts.contains("Harbour Street 1: The Shop") || texts.contains("Harbour Street 2: The Storm"));
    }
}
