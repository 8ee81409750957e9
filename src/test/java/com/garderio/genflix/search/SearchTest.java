package com.garderio.genflix.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.MediaListActivity;
import com.garderio.genflix.activity.SearchActivity;
import com.garderio.genflix.browse.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** J13: search from Home's toolbar: matches per type (posters), "see all" of a type, and the empty state with its movie suggestion. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest extends Host {

    static void search(Activity screen, String term) {
        EditText box = screen.findViewById(R.id.etSearchTerm);
        box.setText(term);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** How many posters the result section shows, 0 when it is hidden. */
    static int shown(Activity screen, int section) {
        View view = screen.findViewById(section);
        RecyclerView list = view.findViewById(R.id.rcvResult);
        return view.isShown() ? list.getAdapter().getItemCount() : 0;
    }

    static void results(Activity screen, int movies, int series, int channels, int interactive) throws Exception {
        until(() -> shown(screen, R.id.moviesResultView) == movies && shown(screen, R.id.seriesResultView) == series
                && shown(screen, R.id.channelResultView) == channels && shown(screen, R.id.genflixResultView) == interactive);
    }

    @Test
    public void searchListsMatchesSeeAllAndEmptyState() throws Exception {
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The Movies page, whose carousel (4 movies) Home stores for the empty state's suggestion.
        home = Screens.tab(home, "Movies", "The Long Road");
        home.findViewById(R.id.btSearch).performClick();
        Activity screen = settle(home, null);
        assertEquals(SearchActivity.class, screen.getClass());

        search(screen, "harbour");
        results(screen, 1, 1, 0, 0);
        search(screen, "sport");
        results(screen, 0, 0, 1, 0);
        search(screen, "lounge");
        results(screen, 0, 0, 0, 1);

        search(screen, "zzz");
        settle(screen, "No results found");
        results(screen, 4, 0, 0, 0);

        search(screen, "ittle");
        results(screen, 1, 0, 0, 0);
        Activity all = Screens.tapIn(screen, screen.findViewById(R.id.moviesResultView), "See all", null);
        assertEquals(MediaListActivity.class, all.getClass());
        RecyclerView list = Screens.shownList(all, R.id.rcvMediaItems);
        until(() -> list.getAdapter().getItemCount() == 1);
    }
}
