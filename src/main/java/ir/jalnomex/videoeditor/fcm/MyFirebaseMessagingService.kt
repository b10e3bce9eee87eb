/*
 * Turns Firebase callbacks into in-process broadcasts. A new token becomes a bare
 * "registrationComplete" intent, and each data message becomes a "pushNotification" intent with
 * every data pair copied in as a string extra.
 */
package ir.jalnomex.videoeditor.fcm

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands push events on to VideoListActivity's receiver as local broadcasts.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("registrationComplete"))
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val intent = Intent("pushNotification")
        for ((key, value) in remoteMessage.data) {
            intent.putExtra(key, value)
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
