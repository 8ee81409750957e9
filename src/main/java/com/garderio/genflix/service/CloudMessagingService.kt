/*
 * Turns incoming Firebase messages that carry a notification part into system notifications;
 * messages without one show nothing. onMessageReceived picks the channel and makes sure it exists
 * through createNotificationChannel. It then builds an auto-cancelling notification whose tap
 * launches the Intent that getIntentData chooses from the message's data map.
 */
package com.garderio.genflix.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garderio.genflix.R
import com.garderio.genflix.activity.HomeActivity
import com.garderio.shared.ui.helper.getColorCompat

import timber.log.Timber

class CloudMessagingService : FirebaseMessagingService() {


    companion object {
        const val RC_OPEN_HOME = 1
        /**
         * Name and description default to the id itself, so a channel made from a message id alone
         * is labelled with that id; below API 26 the call does nothing.
         */
        fun createNotificationChannel(context: Context, channelId: String, channelName: String? = channelId, channelDescription: String? = channelId) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val channel = NotificationChannel(channelId, channelName, importance)

                channel.description = channelDescription

                // Register the channel with the system
                NotificationManagerCompat.from(context).createNotificationChannel(channel)

            }

        }
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Timber.d("onMessageReceived")

        val notification = remoteMessage.notification

        if (notification !=null) {

            // A channel id sent with the message wins; otherwise the app's default channel id from
            // resources is used.
            val channelId = notification.channelId ?: resources.getString(R.string.default_notification_channel_id)

            Timber.d("Notify to channelId = $channelId")

            // Runs on every message so that the channel is registered before notify on API 26 and
            // up.
            createNotificationChannel(this, channelId)

            // toInt keeps the low 32 bits of the millisecond clock, so messages posted in
            // different milliseconds get distinct ids and do not replace each other. The id is also
            // the PendingIntent's request code, so each notification keeps its own extras.
            val notificationId = System.currentTimeMillis().toInt()
            val pendingIntent = PendingIntent.getActivity(this, notificationId, getIntentData(remoteMessage), PendingIntent.FLAG_UPDATE_CURRENT)

            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                    .setContentTitle(notification.title)
                    .setContentText(notification.body)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(getColorCompat(R.color.colorAccent))
                    .setAutoCancel(true).build()

            NotificationManagerCompat.from(this).notify(notificationId, notificationBuilder)
        }
    }

    /**
     * Chooses the tap target from the data map in order: an empty map opens home as a single-top
     * intent, a non-empty link value opens a VIEW intent on the trimmed URI, and anything else
     * opens a movie. For example, data holding only content_id and content_type reaches
     * openMovieIntent with autoplay passed as null, since a missing key reads as null.
     */
    private fun getIntentData(remoteMessage: RemoteMessage): Intent {

        if (remoteMessage.data.isEmpty()) {
            return HomeActivity.singleTopHomeIntent(this)
        }

        if (remoteMessage.data["link"]?.isNotEmpty() == true) {
            val linkIntent = Intent(Intent.ACTION_VIEW)
            linkIntent.data = Uri.parse(remoteMessage.data["link"]?.trim())
            return linkIntent
        }

        return HomeActivity.openMovieIntent(this,
                remoteMessage.data["content_id"],
                remoteMessage.data["content_type"],
                remoteMessage.data["autoplay"])

    }
}
