package com.garderio.genflix.browse;

import static com.garderio.genflix.browse.Screens.tab;
import static com.garderio.genflix.browse.Screens.tapIn;
import static com.garderio.genflix.browse.Screens.row;
import static com.garderio.genflix.browse.Screens.rowList;
import static com.garderio.genflix.browse.Screens.shownList;
import static com.garderio.genflix.browse.Screens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.HomeActivity;
import com.garderio.shared.ui.paging.LinearPagingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** Home's tab shell, its pages, a playlist's "see all", from the launcher against the stand-in. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HomeBrowseTest extends Host {

    /**
     * Fails unless the launcher intent resolves to HomeActivity, and returns only after the first
     * row title has rendered.
     */
    static Activity home() throws Exception {
        Activity home = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(HomeActivity.class, home.getClass());
        return settle(home, "New movies");
    }

    @Test
    public void tabsSwitchPagesAndBackPopsThenScrollsUpThenLeaves() throws Exception {
        Activity home = home();
        home = tab(home, "Animation", "Paper Dragons");
        assertFalse(texts(home).toString(), texts(home).contains("New movies"));
        home = tab(home, "Home", "New movies");

        // the series' details, pushed in the tab: its rating shows
        home = tapItem(home, "Series", 0, "13+");
        // Back pops the details that were pushed inside the tab, and settle waits until the
        // "Series" row shows again.
        home.onBackPressed();
        home = settle(home, "Series");
        assertFalse(texts(home).toString(), texts(home).contains("13+"));

        // Scrolled down, back scrolls the page to the top, then leaves.
        RecyclerView page = shownList(home, R.id.rcvHome);
        // The scroll may land on a later frame, so until waits for a real offset before back is
        // tested.
        page.scrollBy(0, 200);
        until(() -> page.computeVerticalScrollOffset() > 0);
        home.onBackPressed();
        until(() -> page.computeVerticalScrollOffset() == 0);
        // Not finishing shows that the first back was used up by scrolling to the top, so only the
        // second back leaves.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachTabListsItsRowsAndOpensAnItemInTheTab() throws Exception {
        Activity home = home();
        // p-home: the carousel of pl-featured, then the rows pl-new (4 posters) and pl-series (1)
        assertEquals(4, rowList(home, "New movies").getAdapter().getItemCount());
        assertEquals(1, rowList(home, "Series").getAdapter().getItemCount());
        // the other pages hold one playlist each, their carousel
        home = tab(home, "Movies", "The Long Road");
        home = tab(home, "Series", "Harbour Street");
        home = tab(home, "Animation", "Paper Dragons");
        assertFalse(texts(home).toString(), texts(home).contains("New movies"));
        // The details open inside the tab, so the activity stays HomeActivity and "SU" must show
        // there.
        home = tapIn(home, shownList(home, R.id.rcvHome), "Paper Dragons", "SU");
        assertEquals(HomeActivity.class, home.getClass());
        // The search fails through until's timeout if scrolling never reveals the synopsis.
        Screens.scrollTo(home, "Folded dragons come to life. A girl has to fold them back before sunrise.");
    }

    @Test
    public void seeAllListsThePlaylistUpToItsLastPage() throws Exception {
        Activity home = home();
        // Scrolls until the row is on screen, since row() only finds titles that are visible.
        rowList(home, "New movies");
        home = tapIn(home, row(home, "New movies"), "See all", null);
        RecyclerView grid = shownList(home, R.id.rcvMediaItems);
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        // The grid fills after its first page loads, so until waits for all four items.
        until(() -> grid.getAdapter().getItemCount() == 4);
        assertTrue(texts(home).toString(), texts(home).contains("New movies"));

        // pl-new has 4 items, fewer than a page (20): scrolled to its end, the list asks for no next page.
        grid.scrollToPosition(3);
        // Scrolling past the last item is what would ask for a next page if loading next were
        // still enabled.
        grid.scrollBy(0, 100);
        // Lets any page request that scroll started finish before the count is checked again.
        home = settle(home, null);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertFalse(((LinearPagingAdapter<?, ?>) grid.getAdapter()).getEnableLoadingNext());
    }
}
