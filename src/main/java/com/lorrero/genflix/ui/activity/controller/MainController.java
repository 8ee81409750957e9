/*
 * Wires the main screen: it stacks four content fragments in one container and swaps their
 * visibility from the bottom navigation, opens the search and account screens, and shows or hides
 * a dismissible banner about premium package expiry. At construction it also checks SharePref for
 * a stored in-app purchase map. If one exists, it starts a BillingManager whose callbacks report
 * that map to the server, then consume the stored purchase token and clear the map. A
 * session-expired reply from either server call leads to a logout through SharePref.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.connection.listener.RequestInfoCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.helper.inapp.BillingManager;
import com.lorrero.genflix.helper.inapp.BillingUpdatesListener;
import com.lorrero.genflix.ui.activity.AccountActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.MainActivity;
import com.lorrero.genflix.ui.activity.SearchActivity;
import com.lorrero.genflix.ui.fragment.FilmFragment;
import com.lorrero.genflix.ui.fragment.HomeFragment;
import com.lorrero.genflix.ui.fragment.LiveFragment;
import com.lorrero.genflix.ui.fragment.SeriesFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainController {

    /**
     * All four fragments are created eagerly with the controller and kept for its lifetime, so
     * switching tabs only hides and shows existing instances instead of recreating them.
     */
    Fragment homeFragment        = new HomeFragment();
    Fragment filmFragment        = new FilmFragment();
    Fragment seriesFragment      = new SeriesFragment();
    Fragment liveFragment        = new LiveFragment();
    FragmentManager manager;
    /**
     * Holds the fragment currently shown. Every navigation case hides this one before showing its
     * target and then reassigns it, so it must start as home, the only fragment added without a
     * hide.
     */
    Fragment activeFragment     = homeFragment;
    MainActivity activity;
    /**
     * Assigned only when a non-empty purchase map exists at construction; the billing and notify
     * callbacks dereference it.
     */
    BillingManager billingManager;

    /**
     * The order matters: fragments are added and the navigation listener is set before any
     * selection can arrive. Billing setup is skipped entirely when the stored purchase map is
     * empty.
     */
    public MainController(MainActivity activity){
        this.activity   = activity;
        activity.hideActionBar();
        onSelectedBottomNavigation();
        onImageSearchClciked();
        if(!SharePref.getmInstance(activity).loadMapInApp().isEmpty()){
            initBillingManager();
        }
        // Also public, so it can be called again from outside after construction to refresh the
        // banner.
        checkPaket();
        onMessageCloseClicked();
    }

    /**
     * When setup finishes, queryPurchases is called. onPurchasesUpdated then drives the server
     * notification, and consume results are ignored.
     */
    private void initBillingManager(){
        billingManager = new BillingManager(activity, new BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                billingManager.queryPurchases();
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
               // Each reported purchase triggers a notify request while SharePref still holds the
               // map. The purchase objects themselves are not read; the data sent always comes
               // from the stored map.
               for(Purchase purchase : purchases){
                   if(!SharePref.getmInstance(activity).loadMapInApp().isEmpty()){
                       onNotifyToServer();
                   }
               }
            }

            @Override
            public void onConsumeFinished(String token, int result) {

            }
        });
    }

    /**
     * Sends the stored purchase map to the server. On success, on plain failure, and on an error
     * equal to GOOGLE_ORDER_ID_ALREADY_CLAIM (case-insensitive), it consumes the token stored
     * under "google_purchase_token" and deletes the map, so the next construction of this
     * controller no longer finds it. Any other error is only toasted and leaves the map in place,
     * so the purchase is reported again at the next construction.
     */
    private void onNotifyToServer(){
        new PackageRequest(activity).onRequestNotifyToServer(SharePref.getmInstance(activity).loadMapInApp(), new RequestCallBack() {
            @Override
            public void onRequestSuccess() {
                // The token is read from the map before deleteMapInApp runs, so consume has to
                // come first.
                billingManager.consumeAsync((String) SharePref.getmInstance(activity).loadMapInApp().get("google_purchase_token"));
                SharePref.getmInstance(activity).deleteMapInApp();

            }

            @Override
            public void onTokenExpired() {
                // On session expiry the purchase map is left untouched. OK clears the remembered
                // email unless remember-me is set, logs out, reloads the live fragment if an
                // instance exists, and opens login for a result.
                activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                        activity.getString(R.string.message_session_expired),
                        false, false, new ActivityCallBack() {
                            @Override
                            public void onOK() {
                                if(!SharePref.getmInstance(activity).getRememberme()){
                                    SharePref.getmInstance(activity).removeEmail();
                                }
                                SharePref.getmInstance(activity).logout();
                                if(LiveFragment.getInstance() != null ){
                                    LiveFragment.getInstance().doReloadData();
                                }
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onRequestFailed() {
                billingManager.consumeAsync((String) SharePref.getmInstance(activity).loadMapInApp().get("google_purchase_token"));
                SharePref.getmInstance(activity).deleteMapInApp();
            }

            @Override
            public void onRequestError(String message) {
                if(message.equalsIgnoreCase("GOOGLE_ORDER_ID_ALREADY_CLAIM")){
                    billingManager.consumeAsync((String) SharePref.getmInstance(activity).loadMapInApp().get("google_purchase_token"));
                    SharePref.getmInstance(activity).deleteMapInApp();
                }else{
                    activity.showToast(message);
                }

            }
        });
    }

    private void onImageSearchClciked(){
        // Search is started with a plain startActivity, so no result comes back here.
        activity.getIvSearch().setOnClickListener(view -> {
            activity.startActivity(new Intent(activity, SearchActivity.class));
        });
    }

    /**
     * Adds all four fragments to the same container and hides each one except home. The film
     * fragment is tagged with a literal string, while the others use Constant tags.
     */
    private void onSelectedBottomNavigation(){
        manager = activity.getSupportFragmentManager();
        manager.beginTransaction().add(R.id.main_fragment, liveFragment, Constant.live).hide(liveFragment).commit();
        manager.beginTransaction().add(R.id.main_fragment, seriesFragment, Constant.series).hide(seriesFragment).commit();
        manager.beginTransaction().add(R.id.main_fragment, filmFragment, "film").hide(filmFragment).commit();
        manager.beginTransaction().add(R.id.main_fragment, homeFragment, Constant.home).commit();

        // The account item opens AccountActivity for a result and returns false, so the bar does
        // not select it and the current fragment stays visible. Each other item hides
        // activeFragment, shows its own fragment, swaps the logo or title, and records the new
        // active fragment.
        activity.getBottomNavigationView().setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.account: {
                    Intent intent = new Intent(activity, AccountActivity.class);
                    activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                    return false;
                }
                case R.id.live: {
                    manager.beginTransaction().hide(activeFragment).show(liveFragment).commit();
                    activity.getIvLogoGenflix().setVisibility(View.GONE);
                    activity.getTvTitle().setVisibility(View.VISIBLE);
                    activity.getTvTitle().setText(activity.getString(R.string.live));
                    // Live is the only fragment whose onResume and onPause are called by hand.
                    // Selecting live resumes it, and selecting series, film or home pauses it,
                    // because hide and show alone do not run those lifecycle callbacks.
                    liveFragment.onResume();
                    activeFragment = liveFragment;
                    return true;
                }
                case R.id.series: {
                    manager.beginTransaction().hide(activeFragment).show(seriesFragment).commit();
                    activity.getIvLogoGenflix().setVisibility(View.GONE);
                    activity.getTvTitle().setVisibility(View.VISIBLE);
                    activity.getTvTitle().setText(activity.getString(R.string.series));
                    liveFragment.onPause();
                    activeFragment = seriesFragment;
                    return true;
                }
                case R.id.film: {
                    manager.beginTransaction().hide(activeFragment).show(filmFragment).commit();
                    activity.getIvLogoGenflix().setVisibility(View.GONE);
                    activity.getTvTitle().setVisibility(View.VISIBLE);
                    activity.getTvTitle().setText(activity.getString(R.string.movie));
                    liveFragment.onPause();
                    activeFragment = filmFragment;
                    return true;
                }
                case R.id.home: {
                    manager.beginTransaction().hide(activeFragment).show(homeFragment).commit();
                    activity.getTvTitle().setVisibility(View.GONE);
                    activity.getIvLogoGenflix().setVisibility(View.VISIBLE);
                    liveFragment.onPause();
                    activeFragment = homeFragment;
                    return true;
                }
            }
            // An unrecognised item id is accepted as selected without touching the fragments.
            return true;
        });
    }

    private void onMessageCloseClicked(){
        activity.getTvCloseMessage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner slides along X by a distance equal to its own height while fading to
                // half opacity over 400 ms. It is set to GONE only when the animation ends.
                activity.getWrapperMessage().animate().translationX(activity.getWrapperMessage().getHeight())
                        .alpha(0.5f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        activity.getWrapperMessage().setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    public void checkPaket(){
        // Guests and accounts whose register-via value is "telco" (case-insensitive) never see the
        // banner and trigger no request. Everyone else has their account info fetched.
        if(!SharePref.getmInstance(activity).isLoggedIn() || SharePref.getmInstance(activity).getRegisterVia().equalsIgnoreCase("telco")){
            activity.getWrapperMessage().setVisibility(View.GONE);
        }else{
            new MemberRequest(activity).onRequestInfoAccount(new RequestInfoCallBack() {
                @Override
                public void onRequestSuccess(String currentDate, String packageDate, String premium) {
                    // The package date is stored as the premium expiry before the premium check,
                    // so it is saved even for non-premium accounts.
                    SharePref.getmInstance(activity).setPremiumExpired(packageDate);
                    if(!SharePref.getmInstance(activity).getPremium().equalsIgnoreCase("")){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        Date packageDateX = null, currenDateX = null;
                        try {
                            packageDateX = format.parse(packageDate);
                            currenDateX = format.parse(currentDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // whole days left until the package expires
                        long diff = packageDateX.getTime() - currenDateX.getTime();
                        // The divisor is 86,400,000 ms per day. Long division truncates toward
                        // zero, so any fraction of a day is dropped.
                        diff = diff / (24 * 60 * 60 * 1000);
                        // Example: a package date three days after the current date gives diff 3
                        // and the countdown text "…3 day." A gap of zero or less gives the expired
                        // text. Four or more days leaves the banner's visibility unchanged here.
                        if(diff < 1){
                            activity.getWrapperMessage().setVisibility(View.VISIBLE);
                            activity.getTvMessageText().setText(activity.getString(R.string.your_package_is_expired_please_reactive_your_premium_package_and_enjoy));
                        }else if(diff < 4){
                            activity.getWrapperMessage().setVisibility(View.VISIBLE);
                            activity.getTvMessageText().setText(activity.getString(R.string.your_package_will_be_expired_on) + " " + diff + " " + activity.getString(R.string.day) +". "+
                                    activity.getString(R.string.reactive_your_package_and_get_all_premium_access));
                        }
                    }
                }

                @Override
                public void onTokenExpired() {
                    // Same handling as in onNotifyToServer, except that here the live fragment
                    // reloads before logout and no login screen is opened.
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            if(!SharePref.getmInstance(activity).getRememberme()){
                                SharePref.getmInstance(activity).removeEmail();
                            }
                            if(LiveFragment.getInstance() != null ){
                                LiveFragment.getInstance().doReloadData();
                            }
                            SharePref.getmInstance(activity).logout();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void onRequestFailed() {

                }

                @Override
                public void onRequestError(String error) {

                }
            });
        }
    }
}
