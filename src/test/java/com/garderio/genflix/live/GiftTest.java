package com.garderio.genflix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.garderio.genflix.Host;
import com.garderio.genflix.R;
import com.garderio.genflix.activity.LiveShowPlayerActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Gifts and the balance rule they rest on: in a live show the gift grid lists the stand-in's gifts; a
 * gift the diamonds cover is sent and lowers the balance shown, a bullet comment is sent and shown
 * on screen, and a gift the diamonds do not cover is not sent but offers the recharge.
 */
@RunWith(Host.Runner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = DeviceSpinner.class)
public class GiftTest extends Host {

    private static int diamonds() throws Exception {
        return call("GET", "user/v1.1/accounts", null).getAsJsonObject("data").getAsJsonObject("account").get("diamonds").getAsInt();
    }

    /**
     * A new viewer with the diamonds opens a new streamer's show from the Live tab, picks the Rose
     * (10 diamonds) in the gift grid and sends it.
     */
    private static Activity sendRose(String viewerName, int diamonds, String showName) throws Exception {
        String viewer = Live.newUser(viewerName);
        Live.fund(viewer, diamonds);
        Live.startShow(Live.session(Live.newUser(showName + " Streamer"))[0], showName, "cat-music");
        Activity tab = tap(signIn(viewer, Live.PASSWORD), "Live", "Live TV");
        Live.click(Live.reveal(tab, showName));
        Activity player = settle(tab, showName + " Streamer");
        player.findViewById(R.id.btn_gift).performClick();
        settle(player, "Rocket");
        until(() -> String.valueOf(diamonds).equals(Live.text(player, R.id.tvCurrentDiamonds)));
        tap(player, "Rose", "Rose");
        return tap(player, "Send", null);
    }

    @Test
    public void giftAndBulletCommentAreSentAndPaid() throws Exception {
        Activity player = sendRose("Joko Giver", 100, "Joko sings");
        until(() -> diamonds() == 90 && "90".equals(Live.text(player, R.id.tvCurrentDiamonds)));
        assertFalse(Live.shown(player.findViewById(R.id.giftLayout)));

        Live.click(player.findViewById(R.id.etComment));
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etBottomSheet) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ibBullet).performClick();
        ((EditText) sheet.findViewById(R.id.etBottomSheet)).setText("Bullet hello");
        sheet.findViewById(R.id.tvPost).performClick();
        settle(player, "Bullet hello");
        assertEquals(85, diamonds());
    }

    @Test
    public void giftBeyondTheBalanceOffersRechargeAndSendsNothing() throws Exception {
        Activity player = sendRose("Kiki Short", 5, "Kiki listens");
        View recharge = ((LiveShowPlayerActivity) player).getDiamondPopUpView();
        assertTrue(recharge.isAttachedToWindow());
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.tvDiamondBalanceStatus).getVisibility());
        assertEquals(5, diamonds());
        JsonObject sent = call("GET", "loyalty/v1.0/transactions?purpose=GIFT", null);
        assertEquals(0, sent.getAsJsonArray("data").size());
    }
}
