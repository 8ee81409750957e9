/*
 * Wraps a Google Play BillingClient so callers can connect, query owned purchases, start a
 * purchase flow and consume a purchase, with results reported through a BillingUpdatesListener.
 * Every request goes through executeServiceRequest, which runs it at once while isServiceConnected
 * is true and otherwise starts a new connection that runs it only when setup returns OK. Purchase
 * updates from Play and the results of queryPurchases both end in onPurchasesUpdated, which hands
 * the list to the listener only on an OK response. The constructor opens the connection itself,
 * and the listener hears onBillingClientSetupFinished once that first setup succeeds.
 */
package com.lorrero.genflix.helper.inapp;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Built with this object as its purchases listener, so Play's purchase results come back
     * through onPurchasesUpdated below.
     */
    BillingClient billingClient;
    Activity activity;
    BillingUpdatesListener billingUpdatesListener;
    /**
     * Set true only when setup returns OK and false when Play reports a disconnect;
     * executeServiceRequest reads it to decide whether to reconnect first.
     */
    boolean isServiceConnected = false;
    /**
     * Holds the response code of the latest setup attempt, whether it succeeded or not.
     */
    int billingClientResponseCode;

    public BillingManager(Activity activity, BillingUpdatesListener billingUpdatesListener){
        this.activity = activity;
        this.billingUpdatesListener = billingUpdatesListener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        startServiceConnection(() -> billingUpdatesListener.onBillingClientSetupFinished());
    }



    /**
     * The runnable runs only on an OK setup; on any other code it is dropped and only the response
     * code is recorded. Passing null just updates the connection state.
     */
    public void startServiceConnection(final Runnable executeOnSuccess){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                if(billingResponseCode == BillingClient.BillingResponseCode.OK){
                    isServiceConnected = true;
                    if (executeOnSuccess != null){
                        executeOnSuccess.run();
                    }
                }
                billingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            billingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.e("BILLINGMANAGER","onPurchasesUpdated() - user cancelled purchase flow");

        } else {
            Log.e("BILLINGMANAGER","onPurchasesUpdated() - unknown resultCode: "+responseCode);
        }
    }

    /**
     * A request made while disconnected waits for the new setup and is lost if that setup does not
     * return OK.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (isServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    public void queryPurchases() {
        Runnable queryToExecute = () -> {
            // In-app purchases are queried first; when subscriptions are supported and their query
            // is OK, their purchases are appended to the in-app result's list, so one result
            // carries both kinds. If the subscription query fails, only in-app purchases go on.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (areSubscriptionsSupported()) {
                Purchase.PurchasesResult subscriptionResult
                        = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    purchasesResult.getPurchasesList().addAll(
                            subscriptionResult.getPurchasesList());
                }
            }
            else if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            }
            onQueryPurchasesFinished(purchasesResult);
        };

        executeServiceRequest(queryToExecute);
    }


    /**
     * Passing results through onPurchasesUpdated gives the listener queried purchases the same way
     * as new ones; a non-OK code is logged and the listener is not called.
     */
    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e("BILLINGMANAGER","onQueryPurchasesFinished() - billing client was null or result code: "+result
                    .getResponseCode() + " was bad");
            return;
        }

        Log.e("BILLINGMANAGER","onQueryPurchasesFinished() - query inventory successful");

        onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
    }




    /**
     * productType picks the SKU type for the flow, whose details are queried first. vtoken, the
     * old SKU list, has no place in this Billing version's flow and is not sent.
     */
    public void initiatePurchaseFlow(String productId,ArrayList<String> vtoken, String productType, String accountId) {
        // Details for the single productId are fetched before the flow is launched; if none come
        // back the call ends silently, otherwise the first entry is used with accountId attached.
        Runnable purchaseFlowRequest = () -> billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId)).setType(productType).build(), (result, skuDetailsList) -> {
            if (skuDetailsList == null || skuDetailsList.isEmpty()) return;
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetailsList.get(0))
                    .setObfuscatedAccountId(accountId)
                    .build();
            billingClient.launchBillingFlow(activity, purchaseParams);
        });

        executeServiceRequest(purchaseFlowRequest);
    }

    public void consumeAsync(final String purchaseToken) {
        // Reports the token and the raw response code of every consume attempt, success or
        // failure, to the listener.
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                billingUpdatesListener.onConsumeFinished(purchaseToken, billingResult.getResponseCode());
            }
        };

        Runnable consumeRequest = () -> billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), listener);

        executeServiceRequest(consumeRequest);
    }



    /**
     * Checks the subscriptions feature on the current client; any code other than OK is logged and
     * counts as unsupported.
     */
    public boolean areSubscriptionsSupported() {
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e("BILLINGMANAGER","areSubscriptionsSupported() - error response: "+responseCode);
        }
        return responseCode == BillingClient.BillingResponseCode.OK;
    }
}
