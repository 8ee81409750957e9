/*
 * Creates 21 withdraw transactions through the API, then opens Transaction history from Profile
 * and checks the Cash out tab's paging, and that the Diamonds tab shows none of those withdrawals.
 * shownList picks the list that is actually on screen, because the pager's pages each hold a list
 * with the same id.
 */
package com.garderio.genflix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.shared.ui.paging.LinearPagingAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Profile -> Transaction history; each tab lists the user's transactions of its purpose, a page at a time. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Screens.TALL)
public class TransactionHistoryTest extends Host {

    @Test
    public void tabsListTheirTransactionsPaged() throws Exception {
        Activity profile = Screens.profile("yusuf@example.com", "yusuf-secret");
        // Each row shows its own cash-out: the newest of 60 gencash, the others of 1.
        for (int i = 0; i < 21; i++) {
            // Only the last post (i == 20) withdraws 60 gencash, so it is the newest; the JSON
            // body is built by plain string concatenation.
            call("POST", "loyalty/v1.0/transactions", "{\"purpose\":\"withdraw\",\"payableType\":\"bank-transfer\",\"gencash\":"
                    + (i == 20 ? 60 : 1) + ",\"bank\":\"BCA\",\"receiverName\":\"Yusuf Ramadhan\",\"receiverAccount\":\"555\"}");
        }
        profile = Screens.open(profile, R.id.tvTransactionHistory, profile.getString(R.string.cash_out_label));
        // The expected texts imply 100 IDR per gencash: 60 shows as IDR 6,000 and 1 as IDR 100.
        profile = Screens.tab(profile, R.id.pagerTransactionHistory, profile.getString(R.string.cash_out_label), "Cash out 60 Gencash to IDR 6,000");
        assertTrue(texts(profile).contains("Cash out 1 Gencash to IDR 100"));
        RecyclerView list = shownList(profile.getWindow().getDecorView());
        // 20 a page: the 21st comes with the next page, which scrolling to the end asks for; that
        // short page is the last.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        until(() -> list.getAdapter().getItemCount() == 21);
        settle(profile, null);
        assertEquals(21, list.getAdapter().getItemCount());
        // After settling, the count must still be 21 and the adapter must have stopped offering to
        // load another page.
        assertFalse(((LinearPagingAdapter<?, ?>) list.getAdapter()).getEnableLoadingNext());

        // Switching to Diamonds waits for the empty-list message; the withdrawals have another
        // purpose, so none may appear there.
        profile = Screens.tab(profile, R.id.pagerTransactionHistory, profile.getString(R.string.diamonds_label), profile.getString(R.string.lb_no_transactions));
        List<String> shown = texts(profile);
        assertTrue(shown.toString(), !shown.contains("Cash out 1 Gencash to IDR 100"));
    }

    private static RecyclerView shownList(View view) {
        // Matches on id, visibility and a non-empty on-screen rect, because a ViewPager keeps
        // neighbouring pages attached while they are off screen.
        if (view instanceof RecyclerView && view.getId() == R.id.rcvTransactionItems && view.isShown()
                && view.getGlobalVisibleRect(new android.graphics.Rect())) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        // Null means this subtree has no visible list; the caller then fails on getAdapter.
        return null;
    }
}
