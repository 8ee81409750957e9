/*
 * Retries delivering a purchase receipt in the background as a WorkManager coroutine worker. The
 * receipt arrives as JSON in the work input data and is parsed with Gson. It is sent to the
 * loyalty API when its product id starts with "inapp.diamond" and to the subscription API
 * otherwise, and a successful send then refreshes the user account. Every outcome is reported
 * through sendNotification, which shows an in-app alert through a local broadcast while the app is
 * active and a system notification otherwise. Failed attempts return retry until the attempt
 * counter reaches 4, after which the work fails.
 */
package com.garderio.genflix.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.garderio.data.request.ReceiptInfo
import com.garderio.data.retrofit.LoyaltyApi
import com.garderio.data.retrofit.SubscriptionApi
import com.garderio.genflix.MainApp
import com.garderio.genflix.R
import com.garderio.shared.usecase.UpdateUserAccountUsecase
import javax.inject.Inject
import timber.log.Timber

/**
 * WorkManager builds this worker itself rather than the dependency graph doing so, which is why
 * doWork injects its dependencies by hand.
 */
class RetrySendReceiptService(appContext: Context, workerParams: WorkerParameters)
    : CoroutineWorker(appContext, workerParams) {

    companion object {

        /**
         * Public so that the code that enqueues this work can store the serialized ReceiptInfo
         * under the same key.
         */
        const val KEY_DATA_RECEIPT_AS_JSON = "receiptAsJson"

        private const val SEND_RECEIPT_NOTIFICATION_CHANNEL = "send_receipt_notification_channel"
        private const val SEND_RECEIPT_NOTIFICATION_ID = 10295
    }

    /**
     * These fields are filled by the inject call at the start of doWork, and because they are
     * lateinit, reading any of them before that call throws.
     */
    @Inject lateinit var loyaltyApi: LoyaltyApi
    @Inject lateinit var subscriptionApi: SubscriptionApi
    @Inject lateinit var updateUserAccountUsecase: UpdateUserAccountUsecase

    override suspend fun doWork(): Result {
        (applicationContext as MainApp).appComponent.inject(this)
        val receiptInfoAsJson = inputData.getString(KEY_DATA_RECEIPT_AS_JSON)
        val receiptInfoLocal = Gson().fromJson(receiptInfoAsJson, ReceiptInfo::class.java)
        println("sending receipt info dispatch retry work $receiptInfoLocal" )
        return try {
            // Product ids with the "inapp.diamond" prefix count as diamond purchases, and every
            // other id goes to the subscription endpoint.
            if (receiptInfoLocal.receipt?.productId
                    ?.startsWith("inapp.diamond")!!) {
                loyaltyApi.purchaseDiamond(receiptInfoLocal)
            } else {
                subscriptionApi.sendReceipt(receiptInfoLocal)
            }

            // This runs only after the send returns without throwing. If the account update
            // throws, the catch below handles it like a failed send, so the next retry sends the
            // receipt again.
            updateUserAccountUsecase.updateUserAccount()

            val notificationTitle = applicationContext.getString(R.string.notification_resend_receipt_success_title)
            val notificationMessage = applicationContext.getString(R.string.notification_resend_receipt_success_message)
            sendNotification(notificationTitle, notificationMessage)

            Result.success()
        } catch (throwable: Throwable) {
            Timber.d(throwable.localizedMessage)
            println("sending receipt info retry count $runAttemptCount" )
            // Up to 4 attempts are retried before giving up
            if (runAttemptCount < 4) {
                val notificationTitle = applicationContext.getString(R.string.notification_resend_receipt_failure_title)

                val retryReason = applicationContext.getString(R.string.retry_transaction_timeout)
                val basicReason = applicationContext.getString(R.string.notification_resend_receipt_retry_message)
                // The timeout reason and the formatted message are joined with no separator, so
                // any spacing between them must come from the string resources.
                val notificationMessage =  "$retryReason${String.format(basicReason, runAttemptCount, 4)}"

                sendNotification(notificationTitle, notificationMessage)

                Result.retry()
            } else {
                val notificationTitle = applicationContext.getString(R.string.notification_resend_receipt_failure_title)
                // Calling toString on a null orderId or purchaseTime gives the text "null", so the
                // message still formats when the receipt lacks them.
                val notificationMessage = String.format(applicationContext.getString(R.string.notification_resend_receipt_failure_message), receiptInfoLocal.receipt?.orderId.toString(), receiptInfoLocal.receipt?.purchaseTime.toString())
                sendNotification(notificationTitle, notificationMessage)
                Result.failure()
            }
        }
    }

    private fun sendNotification(title: String, message: String) {
        // The flag is read each time this method is called, so it decides the channel at the
        // moment of reporting rather than when the work started.
        if (MainApp.isApplicationActive) {
            openAlertDialog(title, message)
        } else {
            // Notification channels exist only from API 26. Creating a channel with an id that
            // already exists does not add a second channel, so repeating this call is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val notificationChannel = NotificationChannel(
                        SEND_RECEIPT_NOTIFICATION_CHANNEL,
                        SEND_RECEIPT_NOTIFICATION_CHANNEL,
                        importance
                )
                notificationChannel.lightColor = applicationContext.getColor(R.color.colorAccent)

                val mNotificationManager: NotificationManager =
                        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.createNotificationChannel(notificationChannel)
            }

            val notificationBuilder = NotificationCompat.Builder(applicationContext,
                    SEND_RECEIPT_NOTIFICATION_CHANNEL)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)

            val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
            // The id is fixed, so each new notification replaces the previous one instead of
            // stacking.
            notificationManagerCompat.notify(SEND_RECEIPT_NOTIFICATION_ID, notificationBuilder.build())
        }
    }

    /**
     * The broadcast stays inside this process, and the alert appears only if a receiver is
     * registered for this action string and reads these two extra keys.
     */
    private fun openAlertDialog(title: String, message: String) {
        val intent = Intent("INTENT_FILTER_SHOW_ALERT")
        intent.putExtra("KEY_ALERT_INTENT_TITLE", title)
        intent.putExtra("KEY_ALERT_INTENT_MESSAGE", message)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

}
