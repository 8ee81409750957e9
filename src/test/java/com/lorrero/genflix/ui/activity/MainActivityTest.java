/*
 * Relies on MainActivity adding the tab fragments at start under the tags in Constant, with home
 * shown and the others hidden. Looking the fragments up by tag checks that they are attached, not
 * only that the menu is there.
 */
package com.lorrero.genflix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrero.genflix.R;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older version's main screen, started directly as the host would: its bottom navigation
 * shows the five tabs with home selected, and the home fragment is the one on show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithBottomNavigation() {
        // setup() drives create, start, resume and visible, so views and fragment transactions are
        // in place before the checks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BottomNavigationView navigation = activity.findViewById(R.id.main_bottom_navigation);
        assertNotNull(navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertEquals(5, navigation.getMenu().size());
        assertEquals(R.id.home, navigation.getSelectedItemId());

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(Constant.home);
        assertTrue(home instanceof HomeFragment);
        assertTrue(home.isAdded() && !home.isHidden());
        // Home's own layout has been inflated, not only the fragment attached.
        assertNotNull(home.getView().findViewById(R.id.home_list_content));
        // A tab with no fragment under its tag makes this throw NullPointerException instead of
        // failing with the tag as its message.
        for (String tab : new String[]{Constant.live, Constant.series, "film"}) {
            assertTrue(tab, activity.getSupportFragmentManager().findFragmentByTag(tab).isHidden());
        }
    }
}
