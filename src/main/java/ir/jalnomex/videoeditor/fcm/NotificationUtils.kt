/*
 * Builds a notification from a push message's title, text, time and target intent, and posts it
 * under one fixed id. Without an image it posts at once. With an image URL, a worker thread reads
 * the picture, adds a big-picture style when it decodes, and posts then.
 */
package ir.jalnomex.videoeditor.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import com.jalnomex.videoeditor.R
import java.io.IOException
import java.net.URL

/**
 * Posts push messages as the app's one notification; a newer message replaces the older.
 */
class NotificationUtils(private val context: Context) {

    /**
     * Same as the five-argument form with no image, so the post happens on the calling thread.
     */
    fun showNotificationMessage(title: String?, message: String?, timeStamp: String, intent: Intent) {
        showNotificationMessage(title, message, timeStamp, intent, null)
    }

    fun showNotificationMessage(
        title: String?,
        message: String?,
        timeStamp: String,
        intent: Intent,
        imageUrl: String?
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O on; creating one whose id already exists
        // adds no second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // The time falls back to now for a timestamp that is not a number or not above zero, such
        // as "abc", "0" or "-5".
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(message)
            .setWhen(timeStamp.toLongOrNull()?.takeIf { it > 0 } ?: System.currentTimeMillis())
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            )
        if (imageUrl == null) {
            manager.notify(NOTIFICATION_ID, builder.build())
            return
        }
        // The picture is read off the main thread; without an image at that URL the notification
        // is posted without it.
        Thread {
            // decodeStream gives null for data that is not an image, so both that and a read error
            // skip the big picture.
            try {
                URL(imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                null
            }?.let {
                builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(it).setSummaryText(message))
            }
            manager.notify(NOTIFICATION_ID, builder.build())
        }.start()
    }

    companion object {
        private const val CHANNEL_ID = "push"
        private const val NOTIFICATION_ID = 100

        /**
         * Cancels every notification the app has posted, not just the one with NOTIFICATION_ID.
         */
        fun clearNotifications(context: Context) {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        }
    }
}
