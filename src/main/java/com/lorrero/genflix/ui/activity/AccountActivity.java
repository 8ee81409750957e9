/*
 * Account screen that only looks up its views and hands them to AccountController, which holds the
 * behaviour. initItem binds each row, label and divider from activity_account and then builds the
 * controller with this activity; the getters expose those views to it. Activity results and back
 * presses are forwarded to the controller.
 */
package com.lorrero.genflix.ui.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.GenflixActivity;
import com.lorrero.genflix.ui.activity.controller.AccountController;

public class AccountActivity extends GenflixActivity {
    /**
     * Kept so onActivityResult and onBackPressed forward to the same controller built in initItem;
     * both throw NullPointerException if called before initItem has run.
     */
    AccountController controller;

    ImageButton back;

    TextView tvPremium;
    TextView tvUsername;
    TextView tvAppInfo;

    /**
     * Clickable rows of the account screen; each is bound in initItem and handed to the controller
     * through its getter.
     */
    LinearLayout wrapperPremium;
    RelativeLayout wrapperWatchList;
    RelativeLayout wrapperRedeemVoucher;
    RelativeLayout wrapperLangugae;
    RelativeLayout wrapperLinktv;
    RelativeLayout wrapperSupport;
    RelativeLayout wrapperLogin;
    RelativeLayout wrapperProfil;
    RelativeLayout wrapperOfflineVideo;
    RelativeLayout wrapperRating;
    RelativeLayout wrapperBuyPackage;

    TextView tvLogin;

    /**
     * Plain View references, so the controller can use only View methods such as visibility on
     * them without a cast.
     */
    View lineProfil;
    View lineChangePassword;
    View lineWatchlist;
    View lineReedemVoucher;

    /**
     * Declared apart from the other rows but bound and exposed the same way.
     */
    RelativeLayout wrapperChangePassowrd;

    @Override
    public void initItem() {
        // Each lookup casts to the type of its field, so a layout change that alters a view's
        // class fails here with ClassCastException.
        back = (ImageButton) findViewById(R.id.account_back);
        wrapperRating = (RelativeLayout) findViewById(R.id.account_wrapper_rating_playstore);
        wrapperBuyPackage = (RelativeLayout) findViewById(R.id.account_wrapper_buy_package);
        wrapperPremium = (LinearLayout) findViewById(R.id.account_wrapper_premium);
        tvPremium = (TextView) findViewById(R.id.account_duration_subs);
        wrapperWatchList = (RelativeLayout) findViewById(R.id.account_wrapper_watchlist);
        wrapperRedeemVoucher = (RelativeLayout) findViewById(R.id.account_wrapper_redeem_voucher);
        wrapperLangugae = (RelativeLayout) findViewById(R.id.account_wrapper_change_language);
        wrapperLinktv = (RelativeLayout) findViewById(R.id.account_wrapper_linktv);
        wrapperSupport = (RelativeLayout) findViewById(R.id.account_wrapper_support);
        wrapperLogin = (RelativeLayout) findViewById(R.id.account_wrapper_inout);
        tvUsername = (TextView) findViewById(R.id.account_username);
        tvLogin = (TextView) findViewById(R.id.account_tvlogin);
        wrapperProfil = (RelativeLayout) findViewById(R.id.account_wrapper_profile);
        wrapperChangePassowrd = (RelativeLayout) findViewById(R.id.account_wrapper_change_password);
        wrapperOfflineVideo = (RelativeLayout) findViewById(R.id.account_wrapper_offline_video);
        lineProfil = findViewById(R.id.account_view_profile);
        lineChangePassword = findViewById(R.id.account_view_change_password);
        lineWatchlist = findViewById(R.id.account_line_watchlist);
        lineReedemVoucher = findViewById(R.id.account_wrapper_line_reedem_voucher);
        tvAppInfo = (TextView) findViewById(R.id.account_app_version);

        // Built last, so every getter already returns its view if the controller reads them while
        // being constructed.
        controller = new AccountController(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The base class sees the result first, then the controller acts on it.
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen on back happens only if the controller does
        // it.
        controller.onBackPressed();
    }

    /**
     * Getters return the views bound in initItem, or null before it has run.
     */
    public RelativeLayout getWrapperRating() {
        return wrapperRating;
    }

    public TextView getTvAppInfo() {
        return tvAppInfo;
    }

    public RelativeLayout getWrapperOfflineVideo() {
        return wrapperOfflineVideo;
    }

    public RelativeLayout getWrapperBuyPackage() {
        return wrapperBuyPackage;
    }

    public View getLineReedemVoucher() {
        return lineReedemVoucher;
    }

    public View getLineWatchlist() {
        return lineWatchlist;
    }

    public View getLineProfil() {
        return lineProfil;
    }

    public View getLineChangePassword() {
        return lineChangePassword;
    }

    public ImageButton getBack() {
        return back;
    }

    public LinearLayout getWrapperPremium() {
        return wrapperPremium;
    }

    public TextView getTvPremium() {
        return tvPremium;
    }

    public RelativeLayout getWrapperWatchList() {
        return wrapperWatchList;
    }

    public RelativeLayout getWrapperRedeemVoucher() {
        return wrapperRedeemVoucher;
    }

    public RelativeLayout getWrapperLangugae() {
        return wrapperLangugae;
    }

    public RelativeLayout getWrapperLinktv() {
        return wrapperLinktv;
    }

    public RelativeLayout getWrapperSupport() {
        return wrapperSupport;
    }

    public RelativeLayout getWrapperLogin() {
        return wrapperLogin;
    }

    public TextView getTvUsername() {
        return tvUsername;
    }

    public TextView getTvLogin() {
        return tvLogin;
    }

    public RelativeLayout getWrapperProfil() {
        return wrapperProfil;
    }

    public RelativeLayout getWrapperChangePassowrd() {
        return wrapperChangePassowrd;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_account;
    }




}
