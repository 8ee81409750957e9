package com.lorrero.genflix.helper.inapp;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a BillingClient and is also its purchase listener, so results from the purchase flow and
 * from queryPurchases both arrive through onPurchasesUpdated.
 */
public class BillingManager implements PurchasesUpdatedListener {

    BillingClient billingClient;
    Activity activity;
    BillingUpdatesListener billingUpdatesListener;
    boolean isServiceConnected = false;
    int billingClientResponseCode;

    public BillingManager(Activity activity, BillingUpdatesListener billingUpdatesListener){
        this.activity = activity;
        this.billingUpdatesListener = billingUpdatesListener;
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // The listener hears about setup only when the connection reports OK; a failed setup never
        // calls onBillingClientSetupFinished.
        startServiceConnection(() -> billingUpdatesListener.onBillingClientSetupFinished());
    }



    public void startServiceConnection(final Runnable executeOnSuccess){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                if(billingResponseCode == BillingClient.BillingResponse.OK){
                    isServiceConnected = true;
                    // The pending request runs only after an OK setup; on any other code it is
                    // dropped without notice.
                    if (executeOnSuccess != null){
                        executeOnSuccess.run();
                    }
                }
                // Stored for every setup outcome, including failures, while isServiceConnected
                // turns true only on OK.
                billingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            // purchases may be null and is passed on unchanged, so listeners must handle null.
            billingUpdatesListener.onPurchasesUpdated(purchases);
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Log.e("BILLINGMANAGER","onPurchasesUpdated() - user cancelled purchase flow");

        } else {
            Log.e("BILLINGMANAGER","onPurchasesUpdated() - unknown resultCode: "+responseCode);
        }
    }

    /**
     * When disconnected, the request waits on a fresh connection attempt and runs only if that
     * attempt reports OK.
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
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (areSubscriptionsSupported()) {
                Purchase.PurchasesResult subscriptionResult
                        = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                if (subscriptionResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                    // Subscription purchases are merged into the in-app result's list, so the
                    // merged result keeps the in-app response code and a failed subscription query
                    // is left out silently.
                    purchasesResult.getPurchasesList().addAll(
                            subscriptionResult.getPurchasesList());
                }
            }
            else if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
            }
            // Called only after the service is connected, because this runs inside the request
            // passed to executeServiceRequest.
            onQueryPurchasesFinished(purchasesResult);
        };

        executeServiceRequest(queryToExecute);
    }


    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponse.OK) {
            Log.e("BILLINGMANAGER","onQueryPurchasesFinished() - billing client was null or result code: "+result
                    .getResponseCode() + " was bad");
            return;
        }

        Log.e("BILLINGMANAGER","onQueryPurchasesFinished() - query inventory successful");

        // Sends queried purchases down the same path as a finished purchase flow, so listeners
        // need only one handler.
        onPurchasesUpdated(BillingClient.BillingResponse.OK, result.getPurchasesList());
    }




    /**
     * vtoken is passed as the old SKU list; productType picks the SKU type for the flow.
     */
    public void initiatePurchaseFlow(String productId,ArrayList<String> vtoken, String productType, String accountId) {
        Runnable purchaseFlowRequest = () -> {
            BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                    .setSku(productId)
                    .setType(productType)
                    .setOldSkus(vtoken)
                    .setAccountId(accountId)
                    .build();
            billingClient.launchBillingFlow(activity, purchaseParams);
        };

        executeServiceRequest(purchaseFlowRequest);
    }

    public void consumeAsync(final String purchaseToken) {
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // Reports the token given by the consume callback, token first and response code
                // second.
                billingUpdatesListener.onConsumeFinished(purchaseToken, responseCode);
            }
        };

        Runnable consumeRequest = () -> billingClient.consumeAsync(purchaseToken, listener);

        executeServiceRequest(consumeRequest);
    }



    public boolean areSubscriptionsSupported() {
        // Needs a connected client, which is why queryPurchases calls this inside its queued
        // request.
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.e("BILLINGMANAGER","areSubscriptionsSupported() - error response: "+responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }
}
