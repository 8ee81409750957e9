/*
 * Intercepts each OneSignal notification before it is shown, displays it itself with an accent
 * colour set through a NotificationCompat extender, and logs the Android notification id it was
 * given.
 */
package com.lorrero.genflix.service;

import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class GenflixNotificationExtenderService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                // BigInteger parses the eight-digit hex string as a value too large for a signed
                // int, and intValue keeps its low 32 bits as the ARGB colour int; Integer.parseInt
                // would throw on it.
                return builder.setColor(new BigInteger("FF00FF00", 16).intValue());
            }
        };


        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        return false;
    }
}
