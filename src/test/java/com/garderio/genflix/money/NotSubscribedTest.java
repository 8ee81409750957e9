/*
 * Drives a signed-in user from a launcher intent carrying movie m2's content extras to that
 * movie's Watch now prompt, then checks where each of the prompt's buttons leads. One prompt
 * dialog is reused for three taps in a fixed order: the web checkout group, the Premium group,
 * then redeem, so each tap needs that dialog to still exist after the navigation before it.
 * Helpers walk view trees to read the dialog's text and to find a row's purchase button from a
 * label inside it.
 */
package com.garderio.genflix.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garderio.data.entity.MediaEntity;
import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.HomeActivity;
import com.garderio.genflix.activity.MinipackDetailsActivity;
import com.garderio.genflix.activity.ProfileActivity;
import com.garderio.genflix.activity.WebviewActivity;
import com.garderio.genflix.viewmodel.MinipackDetailsViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Watch now on a video the user has not subscribed to shows the package groups that
 * open it; a group with a web checkout opens it in WebviewActivity, another opens its minipack
 * details with the group's items, and "redeem" opens the redeem screen.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = Screens.TALL)
public class NotSubscribedTest extends Host {

    @Test
    public void watchNowShowsThePackagesThatOpenTheVideo() throws Exception {
        signIn("citra@example.com", "citra-secret");
        Activity details = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra(HomeActivity.KEY_CONTENT_ID, "m2").putExtra(HomeActivity.KEY_CONTENT_TYPE, "movie"));
        details = tap(details, details.getString(R.string.watch_now), null);
        // Waits until the latest shown dialog holds a group name before keeping a reference to it,
        // since the groups appear only after they have loaded.
        until(() -> dialogTexts().contains("Movie Night"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(dialogTexts().contains("Premium"));

        buy(prompt, "Movie Night");
        // Reads the next activity start that Robolectric recorded for the application, which is
        // expected to be the one the web checkout button caused.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The checkout URL is matched as a substring of the extras' toString, so the extra's key
        // does not matter; a failure prints the whole extras bundle.
        assertTrue(String.valueOf(web.getExtras()), web.getExtras().toString().contains(backend.baseUrl() + "files/checkout/movie-night.html"));

        // The same prompt is tapped again after the web checkout started, so it must still be
        // attached; Premium is expected to open minipack details rather than a web page.
        buy(prompt, "Premium");
        Activity minipack = settle(details, "How to get Premium");
        assertEquals(MinipackDetailsActivity.class, minipack.getClass());
        // The group's Play subscriptions, offered once their SKU list has arrived after the in-app one.
        RecyclerView methods = minipack.findViewById(R.id.minipackBillingMethodsRecyclerView);
        // Waits for exactly two billing methods, because a non-null adapter alone could still hold
        // only the in-app item.
        until(() -> methods.getAdapter() != null && methods.getAdapter().getItemCount() == 2);
        settle(minipack, null);
        List<String> offered = new ArrayList<>();
        collect(methods, offered);
        // Prices are compared as whole TextView strings such as "IDR 49,000", so a label that adds
        // text around a price would not match.
        assertTrue(offered.toString(), offered.contains("IDR 49,000") && offered.contains("IDR 15,000"));
        // ViewModelProvider on the activity returns the instance scoped to that activity's
        // ViewModelStore, which is the one the screen itself fills.
        MinipackDetailsViewModel examples = new ViewModelProvider((FragmentActivity) minipack).get(MinipackDetailsViewModel.class);
        until(() -> examples.getMediaExamplesLiveData().getValue() != null);
        List<String> titles = new ArrayList<>();
        for (MediaEntity m : examples.getMediaExamplesLiveData().getValue()) titles.add(m.getId());
        // Only ids are compared: m2, the movie launched above, must be among the group's examples
        // together with m4.
        assertTrue(titles.toString(), titles.contains("m2") && titles.contains("m4"));

        // The redeem button is taken from the original prompt even though the minipack screen is
        // now on top, so this depends on that dialog not having been dismissed.
        prompt.findViewById(R.id.btRedeem).performClick();
        Activity redeem = settle(minipack, details.getString(R.string.lb_redeem));
        assertEquals(ProfileActivity.class, redeem.getClass());
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        // Returns an empty list when there is no dialog or it is no longer showing, so the until
        // condition stays false instead of throwing.
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Pre-order depth-first walk: a TextView's text is added in tree order and duplicates are
     * kept.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the buy button of the package group row with the name. */
    private static void buy(Dialog prompt, String name) {
        // After find locates the label, the loop climbs parents until one contains a btPurchase,
        // so the label must sit inside a row with its own buy button; otherwise the climb reaches
        // the decor view's parent, which is not a View, and the cast fails.
        View row = find(prompt.getWindow().getDecorView(), name);
        while (row.findViewById(R.id.btPurchase) == null) row = (View) row.getParent();
        row.findViewById(R.id.btPurchase).performClick();
    }
}
