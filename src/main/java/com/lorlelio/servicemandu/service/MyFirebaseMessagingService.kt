/*
 * Receives Firebase Cloud Messaging push messages and turns each one into an in-app broadcast that
 * screens can listen for. onMessageReceived reads the notification title and body and checks the
 * title against three fixed phrases. It then sends either the order or the offer broadcast action
 * through LocalBroadcastManager, so only receivers registered in this app process hear it. The
 * broadcast intent carries no extras, so receivers learn only which kind of message arrived.
 * sendNotification builds a system notification on the "default" channel under the fixed ID 1.
 */
package com.lorlelio.servicemandu.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lorlelio.servicemandu.activity.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lorlelio.servicemandu.metadata.BROADCAST_OFFER_NOTIFICATION
import com.lorlelio.servicemandu.metadata.BROADCAST_ORDER_NOTIFICATION

class MyFirebaseMessagingService : FirebaseMessagingService() {


    /**
     * The body is empty, so a refreshed token is neither stored nor sent anywhere by this class.
     */
    override fun onNewToken(token: String) {
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.i("onMessageReceived", "Called")
        // A data-only message or a missing field reads as empty text.
        val myTitle: String = remoteMessage.notification?.title ?: ""
        val myBody: String = remoteMessage.notification?.body ?: ""
        Log.i("onMessageReceivedTitle", myTitle)
        Log.i("onMessageReceivedBody", myBody)

        // Order status messages go to the order screen, everything else is treated as an offer
        if (myTitle.contains("Service request rejected") || myTitle.contains("Service request approved") || myTitle.contains(
                "Service completed"
            )
        ) {
            // Matching is a case-sensitive substring test, so a title such as "Service completed
            // today" counts as an order message, while "service completed" falls through to the
            // offer branch.
            Intent(BROADCAST_ORDER_NOTIFICATION).also { intent ->
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            }
        } else {
            // An empty title, as from a data-only message, matches none of the phrases and always
            // lands here.
            Intent(BROADCAST_OFFER_NOTIFICATION).also { intent ->
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            }
        }

        Log.i("onMessageReceived", myBody)

    }

    private fun sendNotification(messageBody: String) {
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val intent = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP reuses a running MainActivity and closes activities above it.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // On Android 8.0 and later the notification is shown only if a channel with the ID
        // "default" exists.
        val notificationBuilder = NotificationCompat.Builder(this, "default")
            .setSmallIcon(android.R.drawable.ic_btn_speak_now)
            .setContentTitle("My notification")
            .setContentText("Much longer text that cannot fit one line...")
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText("Much longer text that cannot fit one line...")
            )
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        NotificationManagerCompat.from(this)

        // Because the ID is always 1, each new notification replaces the previous one rather than
        // stacking beside it.
        notificationManager.notify(1, notificationBuilder.build())
    }

}
