package com.garderio.genflix.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.fragment.WalletDiamondFragment;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

/** The way to the money screens from Home, and what the stand-in and the dialogs show. */
final class Screens {

    /** A phone whose screen is tall enough to show each money screen whole. */
    static final String TALL = "w360dp-h1600dp";

    private Screens() {
    }

    /** Signs the user in and opens Profile with Home's profile button. */
    static Activity profile(String email, String password) throws Exception {
        Activity home = Host.signIn(email, password);
        home.findViewById(R.id.btProfile).performClick();
        return Host.settle(home, home.getString(R.string.followers));
    }

    /** Taps the view with the id and settles until the text shows. */
    static Activity open(Activity top, int id, String expected) throws Exception {
        top.findViewById(id).performClick();
        return Host.settle(top, expected);
    }

    /**
     * Taps the tab with the title, lets the pager's page slide run to its end (the frames that
     * Robolectric does not draw) and settles until the expected text shows.
     */
    static Activity tab(Activity top, int pagerId, String title, String expected) throws Exception {
        View tab = Host.find(top.getWindow().getDecorView(), title);
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = top.findViewById(pagerId);
        pager.computeScroll();
        return Host.settle(top, expected);
    }

    /** The signed-in user's account as the stand-in holds it. */
    static JsonObject account() throws Exception {
        return Host.call("GET", "user/v1.1/accounts", null).getAsJsonObject("data").getAsJsonObject("account");
    }

    /** Waits for a shown dialog whose message holds the text, closes it and returns the message. */
    static String alert(String part) throws Exception {
        Host.until(() -> message(ShadowDialog.getLatestDialog()).contains(part));
        Dialog d = ShadowDialog.getLatestDialog();
        String message = message(d);
        d.dismiss();
        return message;
    }

    private static String message(Dialog d) {
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The Diamonds page of the wallet that Profile shows. */
    static WalletDiamondFragment diamondsPage(Activity profile) {
        Fragment wallet = ((FragmentActivity) profile).getSupportFragmentManager().findFragmentById(R.id.masterContainer);
        for (Fragment f : wallet.getChildFragmentManager().getFragments()) {
            if (f instanceof WalletDiamondFragment) return (WalletDiamondFragment) f;
        }
        throw new AssertionError("No diamonds page in " + wallet);
    }

    static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }
}
