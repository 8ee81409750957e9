package com.garderio.genflix.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.MediaListActivity;
import com.garderio.genflix.activity.SearchActivity;
import com.garderio.genflix.browse.Screens;
import com.garderio.genflix.viewmodel.SearchViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search from Home's toolbar: matches per type (posters), "see all" of a type, and the empty state with its movie suggestion. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SearchTest extends Host {

    /** The four types' result pages of the screen's search view model, in section order. */
    static List<LiveData<?>> pages(Activity screen) {
        Fragment container = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.searchContainer);
        SearchViewModel model = ReflectionHelpers.getField(container, "searchViewModel");
        return Arrays.asList(model.getMovieDataPage(), model.getSeriesDataPage(), model.getChannelDataPage(), model.getInteractiveDataPage());
    }

    /** Each type's result before the last term was sent, so its checks wait for that term's own four results. */
    static List<Object> before = new ArrayList<>();

    static void search(Activity screen, String term) {
        before.clear();
        for (LiveData<?> page : pages(screen)) before.add(page.getValue());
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
        until(() -> delivered(screen) && shown(screen, R.id.moviesResultView) == movies && shown(screen, R.id.seriesResultView) == series
                && shown(screen, R.id.channelResultView) == channels && shown(screen, R.id.genflixResultView) == interactive);
    }

    /** Whether each of the four types has delivered a result since the last term was sent. */
    static boolean delivered(Activity screen) {
        List<LiveData<?>> pages = pages(screen);
        for (int type = 0; type < pages.size(); type++) if (pages.get(type).getValue() == before.get(type)) return false;
        return true;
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
