/*
 * Drives the account screen of AccountActivity: the constructor attaches a click listener to each
 * row, hides the action bar, sets the login-dependent views and shows the app version. Login state
 * is read from SharePref each time and decides which rows show; setUpUILogin is rerun after a
 * logout, after an expired session and when a launched screen returns RESULT_OK. The profile,
 * voucher, login and package-list screens share one request code, so onActivityResult handles them
 * alike. The logout field remembers a logout made here so onBackPressed still returns RESULT_OK.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.connection.listener.RequestInfoCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.helper.TimeCalculate;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.ui.activity.AccountActivity;
import com.lorrero.genflix.ui.activity.ChangePasswordActivity;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.OfflineVideoActivity;
import com.lorrero.genflix.ui.activity.PackageListActivity;
import com.lorrero.genflix.ui.activity.RedeemVoucherActivity;
import com.lorrero.genflix.ui.activity.SplashScreenActivity;
import com.lorrero.genflix.ui.activity.SupportActivity;
import com.lorrero.genflix.ui.activity.UpdateProfilActivity;
import com.lorrero.genflix.ui.activity.WatchlistActivity;
import com.lorrero.genflix.ui.fragment.LiveFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccountController {
    AccountActivity activity;
    /**
     * Reused across fetches: it is cleared and refilled with each delivered list before being sent
     * to PackageListActivity.
     */
    ArrayList<PackageListModel>packageListModels = new ArrayList<>();
    /**
     * Set true by each logout path in this class and never reset, so after a logout here
     * onBackPressed returns RESULT_OK even though the user is now logged out.
     */
    boolean logout = false;
    /**
     * Every listener is attached in the constructor, so the activity's views must already be found
     * before it is built; setUpUILogin here also starts the account-info request when a user is
     * logged in.
     */
    public AccountController(final AccountActivity activity) {
        this.activity = activity;
        onSupportClicked();
        onRatingPlaystore();
        activity.hideActionBar();
        onLoginClicked();
        onBackClicked();
        onLanguageClicked();
        setUpUILogin();
        onChangePasswordClicked();
        onProfilClicked();
        onWatchlistClicked();
        onOfflinVideoClicked();
        onBuyPackageClicked();
        onRedeemVoucherClicked();
        getAppversion();
    }

    private void onSupportClicked(){
        activity.getWrapperSupport().setOnClickListener(view -> {
            activity.startActivity(new Intent(activity, SupportActivity.class));
        });
    }

    private void onRatingPlaystore(){
        activity.getWrapperRating().setOnClickListener(view -> {
            // Opens the store app through its market scheme; when no app can handle that,
            // startActivity throws ActivityNotFoundException and the catch opens the same package
            // id as a web page.
            String appPackageName = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
    }

    private void onProfilClicked(){
        activity.getWrapperProfil().setOnClickListener(view -> {
            Intent intent = new Intent(activity, UpdateProfilActivity.class);
            // Started with the shared login request code, so returning with RESULT_OK reruns
            // setUpUILogin through onActivityResult.
            activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
        });
    }

    private void onChangePasswordClicked(){
        activity.getWrapperChangePassowrd().setOnClickListener(view -> {
            activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
        });
    }

    private void onWatchlistClicked(){
        activity.getWrapperWatchList().setOnClickListener(view -> {
            activity.startActivity(new Intent(activity, WatchlistActivity.class));
        });
    }

    private void onOfflinVideoClicked(){
        activity.getWrapperOfflineVideo().setOnClickListener(view -> {
            Intent intent = new Intent(activity, OfflineVideoActivity.class);
            // Tells OfflineVideoActivity through KEY_STRING that it was opened from the account
            // screen.
            intent.putExtra(Constant.KEY_STRING, Constant.account);
            activity.startActivity(intent);
        });
    }

    private void onBuyPackageClicked(){
        activity.getWrapperBuyPackage().setOnClickListener(view -> {
            // No screen opens right away; PackageListActivity is started only from the request's
            // data callback.
            onRequestDataPackage();
        });
    }

    private void onRedeemVoucherClicked(){
        activity.getWrapperRedeemVoucher().setOnClickListener(view -> {
            Intent intent = new Intent(activity, RedeemVoucherActivity.class);
            // Shares the login request code, so a RESULT_OK return reruns setUpUILogin, which
            // fetches account info again and can update the premium row.
            activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
        });
    }

    /**
     * Only the shared request code with RESULT_OK is acted on; other codes and cancelled returns
     * leave the screen unchanged. Example: a result whose KEY_FROM equals Constant.register first
     * fetches packages, then refreshes the rows; any other KEY_FROM value only refreshes the rows.
     */
    public void onActivityResult(int requestCode, int resultCode, final Intent data){
        if(requestCode==Constant.START_ACTIVITY_FOR_RESULT_LOGIN){
            if(resultCode==Activity.RESULT_OK){
                if(data!=null && data.getStringExtra(Constant.KEY_FROM).equalsIgnoreCase(Constant.register)){
                    onRequestDataPackage();
                }
                setUpUILogin();
            }
        }
    }

    /**
     * Two separate checks give RESULT_OK: a user who is logged in now, or one who logged out
     * during this visit; a user who was never logged in gets no result set here.
     */
    public void onBackPressed() {
        if(SharePref.getmInstance(activity).isLoggedIn()){
            activity.setResult(Activity.RESULT_OK);
        }
        if(logout){
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }

    private void onLanguageClicked(){
        activity.getWrapperLangugae().setOnClickListener(view -> {
            dialogSelectLanguage();
        });
    }

    private void onLoginClicked(){
        activity.getWrapperLogin().setOnClickListener(view -> {
            // One row toggles: when logged in it asks for confirmation and logs out on the server,
            // otherwise it opens LoginActivity for a result under the shared request code.
            if(SharePref.getmInstance(activity).isLoggedIn()){
                activity.showAlertDialog("", activity.getString(R.string.are_you_sure_want_logout), true, true, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        // The local session is cleared only when the server reports success or an
                        // expired token; an error just shows a toast and keeps the user logged in,
                        // and a failed request does nothing.
                        new MemberRequest(activity).onRequestLogout(new RequestCallBack() {
                            @Override
                            public void onRequestSuccess() {
                                // Steps run in this order: drop the saved email unless remember-me
                                // is on, reload the live screen if one exists, clear the session,
                                // set logout, then rerun setUpUILogin to hide the member-only
                                // rows.
                                if(!SharePref.getmInstance(activity).getRememberme()){
                                    SharePref.getmInstance(activity).removeEmail();
                                }
                                if(LiveFragment.getInstance()!=null){
                                    LiveFragment.getInstance().doReloadData();
                                }
                                SharePref.getmInstance(activity).logout();
                                logout = true;
                                setUpUILogin();
                            }

                            @Override
                            public void onTokenExpired() {
                                // An expired token ends in the same local logout steps, but only
                                // after the user presses OK on the session-expired dialog;
                                // cancelling leaves the session as it is.
                                activity.showAlertDialog(activity.getString(R.string.title_session_expired),activity.getString(R.string.message_session_expired),false, false, new ActivityCallBack() {
                                    @Override
                                    public void onOK() {
                                        if(!SharePref.getmInstance(activity).getRememberme()){
                                            SharePref.getmInstance(activity).removeEmail();
                                        }
                                        if(LiveFragment.getInstance()!=null){
                                            LiveFragment.getInstance().doReloadData();
                                        }
                                        SharePref.getmInstance(activity).logout();
                                        logout = true;
                                        setUpUILogin();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }

                            @Override
                            public void onRequestError(String message) {
                                activity.showToast(message);
                            }

                            @Override
                            public void onRequestFailed() {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else{
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
            }
        });
    }


    private void onBackClicked(){
        activity.getBack().setOnClickListener(view -> {
            // The on-screen back button goes through the same onBackPressed, so it sets the same
            // result before finishing.
            onBackPressed();
        });
    }

    private void dialogSelectLanguage(){
        // Builds the language dialog from a custom layout; the check mark starts on English when
        // the stored code matches ENGLISH_LANGUAGE_CODE ignoring case, and on Indonesian for any
        // other stored value.
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_language, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setView(view);
        RelativeLayout pilihEnglish = (RelativeLayout) view.findViewById(R.id.custom_dialog_language_wrapperEnglish);
        RelativeLayout pilihIndonesia = (RelativeLayout) view.findViewById(R.id.custom_dialog_language_wrapperIndonesia);
        final ImageView indonesiaCeklis = (ImageView) view.findViewById(R.id.custom_dialog_language_indonesia_ceklis);
        final ImageView englishCeklis = (ImageView) view.findViewById(R.id.custom_dialog_language_english_ceklis);

        if(SharePref.getmInstance(activity).getLanguage().equalsIgnoreCase(Constant.ENGLISH_LANGUAGE_CODE)){
            indonesiaCeklis.setVisibility(View.GONE);
            englishCeklis.setVisibility(View.VISIBLE);
        }else
        {
            englishCeklis.setVisibility(View.GONE);
            indonesiaCeklis.setVisibility(View.VISIBLE);
        }

        // Choosing the language already stored does nothing and keeps the dialog open; choosing
        // the other one dismisses it and asks for a restart.
        pilihEnglish.setOnClickListener(v -> {
            if(!SharePref.getmInstance(activity).getLanguage().equalsIgnoreCase(Constant.ENGLISH_LANGUAGE_CODE)){
                englishCeklis.setVisibility(View.GONE);
                indonesiaCeklis.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
                activity.showAlertDialog(activity.getString(R.string.title_restart_application), activity.getString(R.string.message_restart_application), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        // The locale changes only after OK is pressed; cancelling keeps the
                        // current language even though the language dialog is already closed.
                        Helper.changeLocale(activity, Constant.ENGLISH_LANGUAGE_CODE);
                        restartApplication();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        pilihIndonesia.setOnClickListener(v -> {
            if(!SharePref.getmInstance(activity).getLanguage().equalsIgnoreCase(Constant.INDONESIA_LANGUAGE_CODE)){
                englishCeklis.setVisibility(View.GONE);
                indonesiaCeklis.setVisibility(View.VISIBLE);
                alertDialog.dismiss();
                activity.showAlertDialog(activity.getString(R.string.title_restart_application), activity.getString(R.string.message_restart_application), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        Helper.changeLocale(activity, Constant.INDONESIA_LANGUAGE_CODE);
                        restartApplication();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the member-only rows and their divider lines when logged in and hides them otherwise;
     * both branches must list the same views, or a row would keep its old visibility when the
     * state flips. The premium row is hidden directly when logged out, but when logged in it is
     * only shown from the account-info callback.
     */
    final void setUpUILogin(){
        if(SharePref.getmInstance(activity).isLoggedIn()){
            activity.getTvLogin().setText(activity.getString(R.string.logout));
            // The username label shows the stored member id.
            activity.getTvUsername().setText(SharePref.getmInstance(activity).getMemberId());
            activity.getTvUsername().setVisibility(View.VISIBLE);
            activity.getWrapperChangePassowrd().setVisibility(View.VISIBLE);
            activity.getWrapperProfil().setVisibility(View.VISIBLE);
            activity.getLineChangePassword().setVisibility(View.VISIBLE);
            activity.getLineProfil().setVisibility(View.VISIBLE);
            activity.getLineWatchlist().setVisibility(View.VISIBLE);
            activity.getWrapperWatchList().setVisibility(View.VISIBLE);
            activity.getWrapperRedeemVoucher().setVisibility(View.VISIBLE);
            activity.getLineReedemVoucher().setVisibility(View.VISIBLE);
            // A fresh request is made on every call, including each refresh after a returned
            // result.
            new MemberRequest(activity).onRequestInfoAccount(new RequestInfoCallBack() {
                @Override
                public void onRequestSuccess(String startDate, String endDate, String date) {
                    // The end date is saved first, whether or not the premium row ends up shown.
                    SharePref.getmInstance(activity).setPremiumExpired(endDate);
                    if(!SharePref.getmInstance(activity).getPremium().equalsIgnoreCase("")){
                        // Both strings are parsed as yyyy-MM-dd, with strDate getting the end date
                        // and expiredDate the start date. Example: equal dates make compareTo
                        // return 0, so the row shows; an end earlier than the start returns a
                        // negative value and the row keeps its previous visibility.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date strDate = null;
                        Date expiredDate = null;
                        try {
                            strDate = sdf.parse(endDate);
                            expiredDate = sdf.parse(startDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Show the remaining premium time while the end date is not before the start date
                        if(strDate.compareTo(expiredDate) >= 0)
                        {
                            activity.getWrapperPremium().setVisibility(View.VISIBLE);
                            // The text is computed by TimeCalculate from the two strings converted
                            // by Helper, not from the Date objects parsed above.
                            activity.getTvPremium().setText(TimeCalculate.getDateDifference(activity, Helper.convertStringToDate(startDate), Helper.convertStringToDate(endDate)));
                        }
                    }
                }

                @Override
                public void onTokenExpired() {
                    // Same expired-session steps as the logout flow; the final setUpUILogin call
                    // runs after logout() so the rows are updated for the new state.
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired),activity.getString(R.string.message_session_expired),false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            if(!SharePref.getmInstance(activity).getRememberme()){
                                SharePref.getmInstance(activity).removeEmail();
                            }
                            if(LiveFragment.getInstance()!=null){
                                LiveFragment.getInstance().doReloadData();
                            }
                            SharePref.getmInstance(activity).logout();
                            logout = true;
                            setUpUILogin();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void onRequestError(String message) {
                    // Errors only show a toast; the rows stay in the logged-in state already set
                    // above.
                    activity.showToast(message);
                }

                @Override
                public void onRequestFailed() {

                }
            });
        }else{
            activity.getTvLogin().setText(activity.getString(R.string.login));
            activity.getWrapperPremium().setVisibility(View.GONE);
            activity.getTvUsername().setVisibility(View.GONE);
            activity.getWrapperChangePassowrd().setVisibility(View.GONE);
            activity.getWrapperProfil().setVisibility(View.GONE);
            activity.getLineChangePassword().setVisibility(View.GONE);
            activity.getLineProfil().setVisibility(View.GONE);
            activity.getLineWatchlist().setVisibility(View.GONE);
            activity.getWrapperWatchList().setVisibility(View.GONE);
            activity.getWrapperRedeemVoucher().setVisibility(View.GONE);
            activity.getLineReedemVoucher().setVisibility(View.GONE);
        }
    }

    final void restartApplication(){
        // The splash screen starts in a new task with clear-top, then finishAffinity finishes this
        // activity and those below it in its task with the same affinity, so the app comes back
        // from its start.
        Intent mStartActivity = new Intent(activity, SplashScreenActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(mStartActivity);
        activity.finishAffinity();
    }

    private void onRequestDataPackage(){
        // On data, the list is copied into packageListModels and sent as KEY_DATA to
        // PackageListActivity under the shared request code, so its RESULT_OK return refreshes the
        // rows; an empty response only shows the no-data toast.
        new PackageRequest(activity).onRequestListPackage(new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList data) {
                packageListModels.clear();
                packageListModels.addAll(data);
                Intent intent = new Intent(activity, PackageListActivity.class);
                // The list goes in as a Serializable extra, so each element must be serializable
                // for the intent to be delivered.
                intent.putExtra(Constant.KEY_DATA, packageListModels);
                activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String message) {
                // An expired or invalid token clears the session at once, before the dialog; OK
                // then reloads the live screen and opens LoginActivity for a result. Any other
                // message is shown as a toast.
                if(message.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)){
                    if(!SharePref.getmInstance(activity).getRememberme()){
                        SharePref.getmInstance(activity).removeEmail();
                    }
                    SharePref.getmInstance(activity).logout();
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired), activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            if(LiveFragment.getInstance()!=null){
                                LiveFragment.getInstance().doReloadData();
                            }
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }else{
                    activity.showToast(message);
                }
            }
        });
    }

    private void getAppversion(){
        PackageInfo pInfo = null;
        try {
            // Reads this app's own package info with no extra flags, and versionName is appended
            // after the localized label with one space. If the lookup throws NameNotFoundException
            // the stack trace is printed and the label is left as it was.
            pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;
            activity.getTvAppInfo().setText(activity.getString(R.string.app_version) +" "+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
