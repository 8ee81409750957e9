/*
 * Checks, when the service is created, whether a logged-in member's premium package has run out,
 * and if so posts a notification that opens MainActivity. onCreate calls requestCekPaket, which
 * asks MemberRequest for account info; its success callback stores the expiry in SharePref,
 * compares it with the server time, and calls packageExpiredMessage when less than one whole day
 * remains. Bound clients get the service instance through MyBinder. Errors while starting the
 * request or posting the notification are caught and ignored.
 */
package com.lorrero.genflix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.lorrero.genflix.R;
import com.lorrero.genflix.connection.MemberRequest;
import com.lorrero.genflix.connection.listener.RequestInfoCallBack;
import com.lorrero.genflix.helper.SharePref;
import com.lorrero.genflix.ui.activity.MainActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationService extends Service {
    /**
     * Used both as the notification id and as the PendingIntent request code, so a later expiry
     * notice replaces the earlier one instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    private IBinder mBinder = new MyBinder();

    private void packageExpiredMessage(){
        try {

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getString(R.string.your_package_is_expired_please_reactive_your_premium_package_and_enjoy))
                    .setAutoCancel(true)
                    .setContentText(getString(R.string.your_package_is_expired_please_reactive_your_premium_package_and_enjoy))
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.ic_logo_g)
                    .setBadgeIconType(R.drawable.ic_logo_g);
            Intent resultIntent = new Intent(this, MainActivity.class);;
            // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
            // intent, updating its extras rather than creating a second one.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            NOTIFICATION_ID,
                            resultIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
        catch (Exception e){
        }
    }

    /**
     * Does nothing when SharePref reports no logged-in user; only onRequestSuccess acts, while the
     * error, failure and token-expired callbacks leave everything unchanged.
     */
    public void requestCekPaket(){
        try {
            if(SharePref.getmInstance(this).isLoggedIn()) {
                new MemberRequest(this).onRequestInfoAccount(new RequestInfoCallBack() {
                    @Override
                    public void onRequestSuccess(String serverTime, String premium_expired, String result) {
                        // The expiry is saved before any check, so it is stored even when the
                        // premium value is empty or the dates fail to parse.
                        SharePref.getmInstance(NotificationService.this).setPremiumExpired(premium_expired);
                           if(!SharePref.getmInstance(NotificationService.this).getPremium().equalsIgnoreCase("")) {
                            // parse needs each string to begin with a yyyy-MM-dd date; anything
                            // after that date is ignored.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Date premiumDate = null;
                            Date currentDate = null;
                            try {
                                premiumDate = dateFormat.parse(premium_expired);
                                currentDate = dateFormat.parse(serverTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // A ParseException leaves a date null, and the check stops here
                            // without notifying.
                            if (premiumDate == null || currentDate == null)
                                return;
                            long diff = premiumDate.getTime() - currentDate.getTime();
                            // Milliseconds divided by 86,400,000 per day and truncated: an expiry
                            // two days after the server date gives 2 and no notice, the same day
                            // gives 0 and one day past gives -1, both below 1 and so notified.
                            long diffdays = diff / (24 * 60 * 60 * 1000);
                            if (diffdays < 1)
                                    packageExpiredMessage();
                        }
                    }

                    @Override
                    public void onRequestError(String errorCode) {

                    }

                    @Override
                    public void onRequestFailed() {

                    }

                    @Override
                    public void onTokenExpired() {

                    }
                });
            }
        }
        catch (Exception e){
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestCekPaket();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true asks the system to call onRebind when clients bind again after all have
        // unbound.
        return true;
    }

    public class MyBinder extends Binder {
        /**
         * Package-private, so only classes in this package can reach the service instance through
         * the binder.
         */
        NotificationService getService() {
            return NotificationService.this;
        }
    }
}
