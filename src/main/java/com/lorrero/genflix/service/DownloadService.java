package com.lorrero.genflix.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorrero.genflix.helper.Constant;

/**
 * Start-only service that relays each download-complete broadcast to the UI as a
 * Constant.KEY_DOWNLOAD broadcast carrying the finished download's id.
 */
public class DownloadService extends Service {

    // Downloads started and not yet finished; each start is one download.
    private int downloads;


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                sendingDataToUI(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                // Once the last started download has finished, later completions are not relayed
                // until onStartCommand registers the receiver again.
                if (--downloads == 0) {
                    context.unregisterReceiver(this);
                    onDestroy();
                }
            } else if (intent.getAction().equalsIgnoreCase(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            }

        }
    };


    private void sendingDataToUI(long downloadId) {
        Intent intentToSendSuccess = new Intent(Constant.KEY_DOWNLOAD);
        intentToSendSuccess.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);

        intentToSendSuccess.putExtra(Constant.SUCCESS_CODE, Constant.START_ACTIVITY_FOR_RESULT_LOGIN);

        sendBroadcast(intentToSendSuccess);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (downloads++ == 0) registerReceiver(broadcastReceiver, filter);

        // A START_STICKY restart may pass a null intent, which is harmless here because the intent
        // is never read.
        return START_STICKY;
    }
}
