/*
 * Implements BillingUpdatesListener with empty methods, so the setup, consume and purchase
 * callbacks it receives have no effect.
 */
package com.lorrero.genflix.helper.inapp;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class GenflixBillingUpdateListener implements BillingUpdatesListener {

    @Override
    public void onBillingClientSetupFinished() {

    }

    @Override
    public void onConsumeFinished(String token, int result) {

    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {

    }
}
