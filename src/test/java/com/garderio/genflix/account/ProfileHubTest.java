/*
 * Signs in a user who has one follower and follows nobody. It waits for Profile to show those
 * counts, zero diamonds, no active subscriptions and a hidden login button. It then taps seven
 * entries in turn and checks which fragment each entry puts into the master container. The helper
 * open returns to Profile after every tap by popping the back stack and settling, so each entry is
 * tapped from the same Profile screen.
 */
package com.garderio.genflix.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;

/** Profile of a signed-in user shows the account and opens each entry's screen. */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileHubTest extends Host {

    /** Taps the entry, returns the class of the screen it opened and goes back. */
    private static String open(Activity profile, int entry) throws Exception {
        Accounts.click(profile, entry, null);
        FragmentActivity activity = (FragmentActivity) profile;
        // The fragment is read before popBackStack, since the pop undoes the transaction that put
        // this fragment into the container.
        String shown = activity.getSupportFragmentManager().findFragmentById(R.id.masterContainer).getClass().getSimpleName();
        activity.getSupportFragmentManager().popBackStack();
        // popBackStack only schedules the pop; settle lets it run, so the next tap starts from
        // Profile and not from the screen just opened.
        settle(profile, null);
        return shown;
    }

    @Test
    public void showsTheAccountAndOpensEachEntry() throws Exception {
        String gita = Accounts.newAccount("Gita Permata", "gita@example.com", "gita-secret");
        Accounts.newAccount("Hadi Wijaya", "hadi@example.com", "hadi-secret");
        // The second account follows the first, so the signed-in user should show a follower count
        // of 1 and a following count of 0.
        Accounts.follow("hadi@example.com", "hadi-secret", gita);

        Activity profile = Accounts.profile(signIn("gita@example.com", "gita-secret"), "Gita Permata");
        // The counts load after the screen appears, so the test polls with until instead of
        // asserting once.
        until(() -> Accounts.text(profile, R.id.tvFollowerNumber).equals("1")
                && Accounts.text(profile, R.id.tvFollowingNumber).equals("0"));
        assertEquals("0", Accounts.text(profile, R.id.tvDiamondsNumber));
        assertEquals(profile.getString(R.string.x_active_subscriptions, 0), Accounts.text(profile, R.id.tvSubscriptionStatus));
        assertEquals(View.GONE, profile.findViewById(R.id.btnLogin).getVisibility());

        assertEquals("SubscriptionProfileContainerFragment", open(profile, R.id.layoutSubscriptions));
        assertEquals("MyHistoryFragment", open(profile, R.id.tvMyHistory));
        assertEquals("WalletContainerFragment", open(profile, R.id.ibDiamond));
        assertEquals("TransactionHistoryContainerFragment", open(profile, R.id.tvTransactionHistory));
        assertEquals("VoucherRedeemFragment", open(profile, R.id.tvRedeem));
        assertEquals("SupportFragment", open(profile, R.id.tvSupport));
        assertEquals("RelationProfileFragment", open(profile, R.id.follower_following_container));
    }
}
