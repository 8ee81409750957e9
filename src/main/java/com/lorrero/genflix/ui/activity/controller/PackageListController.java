/*
 * Shows the subscription packages passed in the launching intent and leads the user toward
 * payment. Tapping subscribe sends a guest to login for a result. A logged-in user instead
 * triggers a fetch of that package's payment channels, followed by the payment channel screen,
 * also opened for a result. The activity must forward onActivityResult here so either result can
 * close this screen with RESULT_OK. Server errors are split into session expiry, incomplete
 * profile, and a plain toast.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;

import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.PackageListAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.DataCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.model.PaymentChannelModel;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.PackageListActivity;
import com.lorrero.genflix.ui.activity.PaymentChannelActivity;
import com.lorrero.genflix.ui.activity.UpdateProfilActivity;

import java.util.ArrayList;

public class PackageListController {

    PackageListActivity activity;
    /**
     * A reusable buffer that is cleared and refilled each time channels arrive, then passed along
     * as an extra.
     */
    ArrayList<PaymentChannelModel> paymentChannelModels         = new ArrayList<>();
    PackageListAdapter adapter;
    /**
     * This empty list is replaced in the constructor by the intent's parcelable list.
     */
    ArrayList<PackageListModel> data                            = new ArrayList<>();

    public PackageListController(PackageListActivity activity){
        this.activity = activity;
        // This must run before setAdapter, which hands the list to the adapter.
        this.data = activity.getIntent().getParcelableArrayListExtra(Constant.KEY_DATA);
        activity.hideActionBar();
        setAdapter();
        onBack();
    }

    private void setAdapter(){
        adapter = new PackageListAdapter(activity,data);
        adapter.onSubsClicked(packageListModel -> {
            if(SharePref.getmInstance(activity).isLoggedIn()){
                onRequestDataPaymentChannel(packageListModel);
            }else{
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivityForResult(intent, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);
            }
        });
        activity.getListPackage().setLayoutManager(new LinearLayoutManager(activity));
        activity.getListPackage().setItemAnimator(new DefaultItemAnimator());
        activity.getListPackage().setAdapter(adapter);
    }

    /**
     * The two request codes are checked independently. A successful payment sets RESULT_OK and
     * closes the screen. After a successful login, an empty premium value redraws the list, sets
     * RESULT_OK and keeps the screen open; a non-empty value sets RESULT_OK and closes it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == Constant.START_ACTIVITY_FOR_RESULT_PACKAGE && resultCode == Activity.RESULT_OK){
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        if(requestCode == Constant.START_ACTIVITY_FOR_RESULT_LOGIN && resultCode == Activity.RESULT_OK){
            if(SharePref.getmInstance(activity).getPremium().equalsIgnoreCase("")){
                adapter.notifyDataSetChanged();
                activity.setResult(Activity.RESULT_OK);
            }else{
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    private void onBack(){
        activity.getBack().setOnClickListener(view -> {
            activity.finish();
        });
    }

    private void onRequestDataPaymentChannel(PackageListModel packageListModel){
        // Channels are fetched by package id. On success the package goes under KEY_DATA and the
        // channel list under KEY_STRING. The screen is started with the package request code that
        // onActivityResult checks.
        new PackageRequest(activity).onRequestPaymentChannel(packageListModel.getPackage_id(), new DataCallBack() {
            @Override
            public void onRequestCallBack(ArrayList models) {
                paymentChannelModels.clear();
                paymentChannelModels.addAll(models);
                Intent intent = new Intent(activity, PaymentChannelActivity.class);
                intent.putExtra(Constant.KEY_DATA, packageListModel);
                intent.putExtra(Constant.KEY_STRING, paymentChannelModels);
                activity.startActivityForResult(intent,Constant.START_ACTIVITY_FOR_RESULT_PACKAGE);
            }

            @Override
            public void onDataIsEmpty() {
                activity.showToast(activity.getString(R.string.no_data));
            }

            @Override
            public void onRequestError(String error) {
                // Unlike the other session handlers, this one logs out before the dialog appears.
                // OK then opens login with a plain startActivity, so no login result reaches
                // onActivityResult.
                if (error.equalsIgnoreCase(Constant.INVALID_TOKEN_OR_TOKEN_EXPIRED)) {
                    if(!SharePref.getmInstance(activity).getRememberme()){
                        SharePref.getmInstance(activity).removeEmail();
                    }
                    SharePref.getmInstance(activity).logout();
                    activity.showAlertDialog(activity.getString(R.string.title_session_expired),
                            activity.getString(R.string.message_session_expired),
                            false, false, new ActivityCallBack() {
                                @Override
                                public void onOK() {
                                    activity.startActivity(new Intent(activity, LoginActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else
                if (error.equalsIgnoreCase(Constant.PROFILE_NOT_COMPLETE)) {
                    activity.showAlertDialog("", activity.getString(R.string.profile_not_complete), false, false, new ActivityCallBack() {
                        @Override
                        public void onOK() {
                            activity.startActivity(new Intent(activity, UpdateProfilActivity.class));
                            activity.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    activity.showToast(error);
                }
            }
        });
    }

}
