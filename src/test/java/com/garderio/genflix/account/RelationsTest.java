/*
 * Builds an account followed by 21 others and following only the first of them. It then checks
 * that the followers list loads in pages, that the following tab shows one row, and that follow
 * and unfollow on a public profile change the backend's relations. The pager keeps more than one
 * page's list in the view tree, so the helpers list and following search for the list actually
 * visible. Both return null until the wanted list shows, which lets the test poll them with until.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.ui.adapter.RelationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Followers/following lists, paged from the stand-in, whose rows open a public profile,
 * where follow and unfollow change the stand-in's relation and the count shown.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RelationsTest extends Host {

    /** The relation list on screen (the shown page of the pager). */
    private static RecyclerView list(Activity top) {
        View list = Accounts.shown(top, R.id.rcvRelation);
        // getGlobalVisibleRect is false for a list off screen, such as the neighbouring page the
        // pager keeps built.
        return list != null && list.getGlobalVisibleRect(new Rect()) ? (RecyclerView) list : null;
    }

    /** The relation list on screen once it is the following list, which holds Fan 01 alone; else null. */
    private static RelationAdapter following(Activity top) {
        ViewPager pager = (ViewPager) Accounts.shown(top, R.id.pagerRelation);
        // Index 1 is the following tab; while the pager is still on followers, at index 0, this
        // returns null.
        if (pager == null || pager.getCurrentItem() != 1) return null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.rcvRelation);
            RelationAdapter adapter = list == null ? null : (RelationAdapter) list.getAdapter();
            // The checks on size and first name tell the following list, which holds one profile,
            // apart from the followers list of 21 once both are built.
            if (adapter != null && list.getGlobalVisibleRect(new Rect()) && adapter.getProfiles().size() == 1
                    && "Fan 01".equals(adapter.getProfiles().get(0).getName())) return adapter;
        }
        return null;
    }

    @Test
    public void listsArePagedAndARowOpensAProfileToFollowAndUnfollow() throws Exception {
        String rizky = Accounts.newAccount("Rizky Maulana", "rizky@example.com", "rizky-secret");
        String first = null;
        // 21 followers is one more than the page of 20 the list waits for below, so the last
        // follower only arrives with a second page.
        for (int i = 1; i <= 21; i++) {
            String email = String.format("fan%02d@example.com", i);
            String id = Accounts.newAccount(String.format("Fan %02d", i), email, "fan-secret");
            Accounts.follow(email, "fan-secret", rizky);
            // Keeps the id of the first fan, the only account the signed-in user follows.
            if (first == null) first = id;
        }
        Accounts.follow("rizky@example.com", "rizky-secret", first);

        Activity profile = Accounts.profile(signIn("rizky@example.com", "rizky-secret"), "Rizky Maulana");
        until(() -> Accounts.text(profile, R.id.tvFollowerNumber).equals("21"));
        Activity top = Accounts.click(profile, R.id.follower_following_container, "21 followers");

        // The first page holds at least 20 rows but not the 21st follower.
        until(() -> list(top) != null && list(top).getAdapter().getItemCount() >= 20);
        assertFalse(texts(top).contains("Fan 21"));
        RecyclerView followers = list(top);
        // Scrolling to the last loaded row makes the list ask for the next page, after which the
        // adapter holds all 21 profiles.
        followers.scrollToPosition(followers.getAdapter().getItemCount() - 1);
        until(() -> ((RelationAdapter) followers.getAdapter()).getProfiles().size() == 21);
        followers.scrollToPosition(20);
        settle(top, "Fan 21");

        // Switches the pager to the following tab, which holds only the first fan.
        Accounts.tap(top, "1 following", "Fan 01");
        until(() -> following(top) != null);

        Activity fan = Accounts.tap(top, "Fan 01", "Fan 01");
        until(() -> fan.findViewById(R.id.btUnFollow).isShown());
        // The fan has one follower and follows one account, both being the signed-in user.
        assertEquals("1", Accounts.text(fan, R.id.tvFollowerNumber));
        assertEquals("1", Accounts.text(fan, R.id.tvFollowingNumber));

        Accounts.click(fan, R.id.btUnFollow, null);
        // Unfollow asks for confirmation before it calls the backend.
        Accounts.tapInDialog(fan.getString(R.string.action_yes));
        until(() -> fan.findViewById(R.id.btFollow).isShown());
        assertEquals("0", Accounts.text(fan, R.id.tvFollowerNumber));
        // The backend is checked as well as the screen: after the unfollow, the fan's followers
        // list is empty.
        assertTrue(call("GET", "user/v1.1/profile/" + first + "/relations?type=followers", null)
                .getAsJsonArray("data").isEmpty());

        Accounts.click(fan, R.id.btFollow, null);
        until(() -> fan.findViewById(R.id.btUnFollow).isShown());
        assertEquals("1", Accounts.text(fan, R.id.tvFollowerNumber));
        // After following again, the backend's public profile carries a relation id.
        assertNotNull(call("GET", "user/v1.1/profile/" + first + "/public", null)
                .getAsJsonObject("data").getAsJsonObject("profile").get("profileRelationId"));
    }
}
