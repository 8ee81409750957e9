package com.lorrero.genflix.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.helper.SharePref;

import io.fabric.sdk.android.Fabric;

/**
 * Base activity for the app's screens. A subclass gives its layout through getLayoutID and binds
 * its views in initItem. This class owns one progress dialog and the most recently shown alert
 * dialog.
 */
public abstract class GenflixActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the locale, layout and initItem steps of onCreate, so crash reporting
        // is already set up if one of them throws.
        Fabric.with(this, new Crashlytics());

        /** Make forcing locale **/
        Helper.changeLocale(this, SharePref.getmInstance(this).getLanguage());
        /** Set content view **/
        setContentView(getLayoutID());
        /** Set animation in transition **/
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_in_right);
        /** Init Item **/
        initItem();
        /** Init progress dialog **/
        progressDialog = new ProgressDialog(this);
    }

    /**
     *
     * mMethod to showing toast
     */
    public void showToast(String message){
        /** Check if message equals none then toast will never show **/
        if (!message.equalsIgnoreCase("")) {
            View toastView = LayoutInflater.from(this).inflate(R.layout.layout_toast, null);

            TextView toastText = toastView.findViewById(R.id.layout_toast_text);
            toastText.setText(message);

            Toast toast = new Toast(this);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Abstract method for implement custom layout id
     * @return LayoutId
     */
    public abstract int getLayoutID();

    /**
     * Abstract method for initialization item
     */
    public abstract void initItem();

    /**
     * Method to showing progress dialog
     * @param title Title of progress dialog
     * @param message Message of progressdialog
     * @param cancelable Cancelable dialog
     */
    public void showProgressDialog(String title, String message, Boolean cancelable){
        // The progress dialog is created at the end of onCreate, after initItem, so it must not be
        // shown from initItem. A repeat call while it is visible keeps the first title and
        // message.
        if (!progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    /**
     * Method to dismiss progress dialog
     */
    public void dismisProgressDialog(){
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Method for showing alert dialog
     * @param title Title of alert dialog
     * @param description Description of alert dialog
     * @param showNoButton Status to show no button
     * @param cancelable Status dialog cancelable
     * @param callBack Callback to interaction after close button dialog
     */
    public void showAlertDialog(String title, String description, boolean showNoButton, boolean cancelable, ActivityCallBack callBack){
        /** Init dialog and view inflate **/
        alertDialog = new AlertDialog.Builder(this).create();
        // Every call builds a new dialog and overwrites alertDialog, so onDestroy can only dismiss
        // the most recent one.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);

        /** Init View **/
        alertDialog.setView(view);

        ImageView logoImage = view.findViewById(R.id.layout_dialog_image_logo);
        TextView titleText = view.findViewById(R.id.layout_dialog_title);
        TextView descText = view.findViewById(R.id.layout_dialog_desc);
        Button yesButton = view.findViewById(R.id.layout_dialog_btnOK);
        Button noButton = view.findViewById(R.id.layout_dialog_btnNo);

        /** If title is empty will using image logo**/
        if (title.equalsIgnoreCase("")) {
            // An empty title shows the logo and the fixed "Genflix" text. A null title throws
            // here.
            logoImage.setVisibility(View.VISIBLE);
            titleText.setText("Genflix");
        }else {
            titleText.setText(title);
        }
        descText.setText(description);

        /** Check if show no button or not **/
        if (!showNoButton) {
            // The No button's listener is still attached below, but it cannot be tapped while the
            // button is GONE.
            noButton.setVisibility(View.GONE);
        }

        // The dialog is dismissed before the callback runs. A callback that opens another alert
        // therefore replaces alertDialog only after this one has closed.
        AlertDialog shownDialog = alertDialog;
        yesButton.setOnClickListener(v -> {
            shownDialog.dismiss();
            callBack.onOK();
        });

        noButton.setOnClickListener(v -> {
            shownDialog.dismiss();
            callBack.onCancel();
        });

        /** Set cancelable dialog**/
        alertDialog.setCancelable(cancelable);
        // Only the two buttons call the callback. Closing the dialog with back or an outside tap,
        // when cancelable, reports nothing.
        alertDialog.show();
    }

    /**
     * Hide action bar in spesific class
     */
    public void hideActionBar(){
        // getSupportActionBar returns null when the theme has no action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.hide();
        }
    }

    @Override
    protected void onDestroy() {
        /** Check destroy all dialog if showing **/
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Both dialogs are dismissed before super.onDestroy so that a visible dialog does not
        // outlive the activity's window.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        super.onDestroy();
    }
}
