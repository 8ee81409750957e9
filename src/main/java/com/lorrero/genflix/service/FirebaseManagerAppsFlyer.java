/*
 * On each new Firebase messaging token, lets the base service handle it first, then passes the
 * token to AppsFlyer's uninstall-token update.
 */
package com.lorrero.genflix.service;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseManagerAppsFlyer extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
