/*
 * Feeds token and data-message callbacks into the messaging service while the main screen is
 * running. It checks what follows: a topic subscription, a link opened, or a notification with
 * title, text and picture. The last test starts the main screen with a url extra instead.
 */
package ir.jalnomex.videoeditor

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import ir.jalnomex.videoeditor.fcm.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PushTest {
    @get:Rule
    val temp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created through Robolectric so the service has a context for its local broadcasts.
     */
    private val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)

    @Before
    fun resumeMainScreen() {
        // The main screen must be running to receive the service's broadcasts.
        launchMainScreen()
    }

    @Test
    fun newTokenSubscribesToGlobalTopic() {
        service.onNewToken("token")
        // Idling delivers the broadcast; the main screen is expected to subscribe to the "global"
        // topic.
        shadowOf(app.mainLooper).idle()
        assertTrue("global" in FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun messageWithUrlOpensIt() {
        // A url in the data leads to a view intent for that address.
        service.onMessageReceived(RemoteMessage(mapOf("url" to "https://example.com/news", "title" to "News")))
        shadowOf(app.mainLooper).idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/news", opened.dataString)
    }

    @Test
    fun messageWithoutUrlPostsNotificationWithItsImage() {
        val image = File(temp.root, "image.png")
        // An 8 by 8 PNG is written with the host's ImageIO and offered as a file: URL, so no
        // network is needed.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", image)
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Hello", "message" to "New filters",
            "image" to image.toURI().toString())))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The picture is fetched on another thread, so the test waits until exactly one
        // notification carries it.
        waitUntil { manager.allNotifications.singleOrNull()?.extras?.containsKey(Notification.EXTRA_PICTURE) == true }
        val extras = manager.allNotifications.single().extras
        assertEquals("Hello", extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("New filters", extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(extras.get(Notification.EXTRA_PICTURE) is Bitmap)
    }

    @Test
    fun urlExtraOfLaunchIntentIsOpened() {
        // A url extra on the launch intent is opened straight away.
        val intent = Intent(app, VideoListActivity::class.java).putExtra("url", "https://example.com/offer")
        Robolectric.buildActivity(VideoListActivity::class.java, intent).setup()
        assertEquals("https://example.com/offer", shadowOf(app).nextStartedActivity.dataString)
    }
}
