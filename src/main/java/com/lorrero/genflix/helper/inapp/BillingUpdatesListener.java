/*
 * Callbacks through which BillingManager reports setup success, consume results and purchase
 * lists.
 */
package com.lorrero.genflix.helper.inapp;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface
BillingUpdatesListener {
    void onBillingClientSetupFinished();
    void onConsumeFinished(String token, int result);
    void onPurchasesUpdated(List<Purchase> purchases);
}
