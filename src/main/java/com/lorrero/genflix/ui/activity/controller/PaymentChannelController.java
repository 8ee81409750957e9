/*
 * Lets the user pick a payment channel for a package and then pay for it, either inside the app
 * through Google Play billing or on an external page in WebviewActivity. The constructor wires the
 * screen in a fixed order: header, channel list, buy button, then the BillingManager. The
 * adapter's click callback sets the chosen channel, which the buy handler reads. For a direct
 * channel, a server order is created first. Its order_id is kept in a field and later copied into
 * the purchase record, which is stored in SharePref, reported to the server, then consumed and
 * deleted.
 */
package com.lorrero.genflix.ui.activity.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lorrero.genflix.R;
import com.lorrero.genflix.adapter.PaymentChannelAdapter;
import com.lorrero.genflix.base.listener.ActivityCallBack;
import com.lorrero.genflix.connection.PackageRequest;
import com.lorrero.genflix.connection.listener.InAppCallBack;
import com.lorrero.genflix.connection.listener.RequestCallBack;
import com.lorrero.genflix.helper.Constant;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.helper.inapp.BillingManager;
import com.lorrero.genflix.helper.inapp.BillingUpdatesListener;
import com.lorrero.genflix.model.PackageListModel;
import com.lorrero.genflix.model.PaymentChannelModel;
import com.lorrero.genflix.ui.activity.LoginActivity;
import com.lorrero.genflix.ui.activity.PaymentChannelActivity;
import com.lorrero.genflix.ui.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentChannelController {
    /**
     * Channel list for the adapter; the constructor replaces it with the list passed in the
     * launching Intent.
     */
    ArrayList<PaymentChannelModel> data =  new ArrayList<>();
    PaymentChannelAdapter adapter;
    /**
     * Empty string means no channel has been chosen yet; the buy button checks this value, not
     * paymentChannelModel, so the two must be set together.
     */
    String paymentChannelId = "";
    PaymentChannelActivity activity;
    BillingManager billingManager;
    PackageListModel packageData;
    PaymentChannelModel paymentChannelModel;
    /**
     * Server order id from the last onRequestBuy in this controller; it stays empty if purchases
     * arrive before any buy request.
     */
    String orderId = "";


    public PaymentChannelController(PaymentChannelActivity activity) {
        this.activity = activity;
        // Both extras are read before setAdapter runs, because the adapter is built from data.
        this.packageData = activity.getIntent().getParcelableExtra(Constant.KEY_DATA);
        this.data = activity.getIntent().getParcelableArrayListExtra(Constant.KEY_STRING);
        setHeader();
        setAdapter();
        onButtonBuyClicked();
        initialBillingManager();
    }

    private void setHeader(){
        activity.getTvTitle().setText(activity.getText(R.string.channel_list));
        activity.hideActionBar();
        activity.getBtnBuy().setVisibility(View.VISIBLE);
        activity.getBack().setOnClickListener(v -> activity.finish());
    }

    private void setAdapter(){
        adapter = new PaymentChannelAdapter(activity, data);
        // A tap only records the selection; nothing is bought until the buy button is pressed.
        adapter.onChannelClicked(pay -> {
            paymentChannelId = pay.getPaymentChannelId();
            paymentChannelModel = pay;
        });
        activity.getListItem().setLayoutManager(new LinearLayoutManager(activity));
        activity.getListItem().addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        activity.getListItem().setItemAnimator(new DefaultItemAnimator());
        activity.getListItem().setAdapter(adapter);
    }

    private void onButtonBuyClicked(){
        activity.getBtnBuy().setOnClickListener(v -> {
            // No channel picked yet, so only a warning dialog is shown; both callbacks do nothing.
            if(paymentChannelId.equalsIgnoreCase("")){
                activity.showAlertDialog("", activity.getString(R.string.please_select_payment_channel), false, true, new ActivityCallBack() {
                    @Override
                    public void onOK() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }else {
                // Direct channels are paid in-app through Google Play; any other channel is handed
                // to the web page flow below.
                if(paymentChannelModel.isDirect()){
                    new PackageRequest(activity).onRequestBuy(paymentChannelModel.getPackageId(), paymentChannelModel.getPaymentChannelId(), new InAppCallBack() {
                        @Override
                        public void onInAppRequestResult(Map<String, String> map) {
                            orderId = map.get("order_id");

                            // Builds a small JSON string carrying the server order id and member
                            // id, for example {"order_id":"123","user_id":"45"}, which is passed
                            // along with the purchase flow.
                            String extraData = "{\"order_id\":\""+orderId+"\","+
                                    "\"user_id\":\""+
                                    SharePref.getmInstance(activity).getMemberId()+
                                    "\"}";
                            // Launches the Play purchase for the product id returned by the
                            // server; the result comes back through onPurchasesUpdated.
                            billingManager.initiatePurchaseFlow(map.get("google_productId"), null, BillingClient.SkuType.INAPP, extraData);
                        }

                        @Override
                        public void onRequestError(String message) {

                        }

                        @Override
                        public void onTokenExpired() {

                        }
                    });
                }else {
                    Intent intent = new Intent(activity, WebviewActivity.class);
                    intent.putExtra(Constant.KEY_FROM, Constant.payment_channel);
                    intent.putExtra(Constant.KEY_DATA, paymentChannelModel);
                    activity.startActivity(intent);
                    // This screen closes once the web payment page opens, so the result of that
                    // flow is not seen here.
                    activity.finish();
                }
            }

        });
    }

    private void initialBillingManager(){
        billingManager = new BillingManager(activity, new BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                // After setup, looks up purchases already owned, so an item bought earlier but
                // never consumed can still be reported.
                billingManager.queryPurchases();
            }

            @Override
            public void onConsumeFinished(String token, int result) {
                if(result == BillingClient.BillingResponseCode.OK){
                    Log.e("PAYMENTCHANNEL", "initialBillingManager() - consume finished result: "+result);

                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                for(Purchase purchase : purchases){
                    // Purchases with an empty token are skipped, since the token is what is later
                    // consumed.
                    if(!purchase.getPurchaseToken().equalsIgnoreCase("")){
                        Map<String, String> map = new HashMap<>();
                        // Links the Play purchase to the server order made in onRequestBuy; only
                        // the first SKU of the purchase is recorded.
                        map.put("order_id", orderId);
                        map.put("google_order_id", purchase.getOrderId());
                        map.put("google_sku", purchase.getSkus().get(0));
                        map.put("status", "success");
                        map.put("google_purchase_token", purchase.getPurchaseToken());
                        Log.e("PURCHASEID", purchase.getOrderId());

                        // The record is saved before the server call, so onNotifyToServer reads it
                        // back from SharePref rather than from this local map.
                        SharePref.getmInstance(activity).saveMapInApp(map);
                        onNotifyToServer();
                    }
                }

            }
        });
    }

    /**
     * Sends the saved purchase record to the server and settles it by outcome. The purchase is
     * consumed and the record deleted only on success, on failure, or when the server reports the
     * Google order as already claimed. Any other error shows a toast and leaves both in place.
     */
    private void onNotifyToServer(){
        new PackageRequest(activity).onRequestNotifyToServer(SharePref.getmInstance(activity).loadMapInApp(), new RequestCallBack() {
            @Override
            public void onRequestSuccess() {
                Log.e("PAYMENTCHANNEL", "onNotifyToServer() - success");
                // The token is read from the saved map before deleteMapInApp runs; the reverse
                // order would lose it. Consuming lets the in-app product be bought again.
                billingManager.consumeAsync(SharePref.getmInstance(activity).loadMapInApp().get("google_purchase_token"));
                SharePref.getmInstance(activity).deleteMapInApp();
                activity.showAlertDialog("", activity.getString(R.string.successful_in_app_purchases), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        // Both buttons return RESULT_OK, so the caller learns of the purchase
                        // however the dialog is closed.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }

                    @Override
                    public void onCancel() {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                });
            }

            @Override
            public void onTokenExpired() {
                activity.showAlertDialog(activity.getString(R.string.title_session_expired), activity.getString(R.string.message_session_expired), false, false, new ActivityCallBack() {
                    @Override
                    public void onOK() {
                        // Unless the user chose remember-me, the stored email is cleared before
                        // logout. Login is then started for a result, so this screen remains
                        // underneath.
                        if(!SharePref.getmInstance(activity).getRememberme()){
                            SharePref.getmInstance(activity).removeEmail();
                        }
                        SharePref.getmInstance(activity).logout();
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
                billingManager.consumeAsync(SharePref.getmInstance(activity).loadMapInApp().get("google_purchase_token"));
                SharePref.getmInstance(activity).deleteMapInApp();
            }

            @Override
            public void onRequestError(String result) {
                if(result.equalsIgnoreCase("GOOGLE_ORDER_ID_ALREADY_CLAIM")){
                    billingManager.consumeAsync(SharePref.getmInstance(activity).loadMapInApp().get("google_purchase_token"));
                    SharePref.getmInstance(activity).deleteMapInApp();
                }else {
                    activity.showToast(result);
                }
            }
        });
    }

}
