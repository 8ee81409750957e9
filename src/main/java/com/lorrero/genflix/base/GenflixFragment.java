package com.lorrero.genflix.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.lorrero.genflix.R;
import com.lorrero.genflix.base.listener.ActivityCallBack;

import io.fabric.sdk.android.Fabric;

/**
 * Base fragment. A subclass gives its layout through getLayoutID and binds views in
 * initItem(view). No alert dialog is kept as a field, so nothing dismisses one when the fragment
 * goes away.
 */
public abstract class GenflixFragment extends Fragment {

    ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View fragView = inflater.inflate(getLayoutID(), container, false);

        /** Init item **/
        initItem(fragView);
        // initItem has already run at this point, and the progress dialog is created only after
        // it.
        Fabric.with(fragView.getContext(), new Crashlytics());
        /** Init progress dialog **/
        progressDialog = new ProgressDialog(fragView.getContext());
        return fragView;
    }

    /**
     * Method for showing alert dialog
     * @param title title of alert dialog
     * @param description Description of alert dialog
     * @param showNoButton Status to show no button
     * @param cancelable Status dialog cancelable
     * @param callBack Callback to interaction after close button dialog
     */
    public void showAlertDialog(String title, String description, boolean showNoButton, boolean cancelable, ActivityCallBack callBack){
        /** Init dialog and view inflate **/
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();

        // getContext is null once the fragment is detached, so this and showToast must only be
        // called while it is attached.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog, null);

        /** Init View **/
        alertDialog.setView(view);

        TextView titleText = view.findViewById(R.id.layout_dialog_title);
        ImageView imgLogo = view.findViewById(R.id.layout_dialog_image_logo);
        TextView descText = view.findViewById(R.id.layout_dialog_desc);
        Button yesButton = view.findViewById(R.id.layout_dialog_btnOK);
        Button noButton = view.findViewById(R.id.layout_dialog_btnNo);

        /** If title is empty will using image logo**/
        if (title.equalsIgnoreCase("")) {
            // An empty title shows the logo and the fixed "Genflix" text. A null title throws
            // here.
            imgLogo.setVisibility(View.VISIBLE);
            titleText.setText("Genflix");
        }else {
            titleText.setText(title);
        }

        descText.setText(description);
        /** Check if show no button or not **/
        if (!showNoButton) {
            noButton.setVisibility(View.GONE);
        }

        // The dialog is dismissed before the callback runs, so the callback may open another
        // dialog.
        yesButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            callBack.onOK();
        });

        noButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            callBack.onCancel();
        });

        /** Setting dialog cancelable **/
        alertDialog.setCancelable(cancelable);
        // Only the buttons call the callback. A back press or outside tap on a cancelable dialog
        // reports nothing.
        alertDialog.show();
    }

    /**
     * Method to showing progress dialog
     * @param title Title of progress dialog
     * @param message Message of progressdialog
     * @param cancelable Cancelable dialog
     */
    public void showProgressDialog(String title, String message, Boolean cancelable){
        /** Only show progress dialog if not already showing **/
        if (!progressDialog.isShowing()) {
            // The progress dialog is null until onCreateView creates it after initItem, so this
            // must not be called from initItem. A call while the dialog is visible keeps the first
            // title and message.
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
        /** Check if showing progress dialog **/
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     *
     * mMethod to showing toast
     */
    public void showToast(String message){
        /** Check if message equals none then toast will never show **/
        if (!message.equalsIgnoreCase("")) {
            // The view is inflated with a null parent because it becomes the toast's root. An
            // empty message shows nothing, and a null message throws.
            View toastView = LayoutInflater.from(getContext()).inflate(R.layout.layout_toast, null);

            TextView toastText = toastView.findViewById(R.id.layout_toast_text);
            toastText.setText(message);

            /** Create toast **/
            Toast toast = new Toast(getContext());
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();

        }
    }

    /**
     * Method for getLayout from fragment
     * @return LayoutId
     */
    public abstract int getLayoutID();

    /**
     * Method for initialization item
     */
    public abstract void initItem(View view);
}
