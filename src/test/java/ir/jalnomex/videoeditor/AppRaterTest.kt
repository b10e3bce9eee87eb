/*
 * Drives the rating prompt through its stored launch count and first-launch time. The tests write
 * the preferences directly and read dialogs and started activities from Robolectric's shadows.
 */
package ir.jalnomex.videoeditor

import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import ir.jalnomex.videoeditor.utils.AppRater
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppRaterTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("apprater", Context.MODE_PRIVATE)
    private val day = 24L * 60 * 60 * 1000

    /**
     * commit writes at once, so the next launch reads these values.
     */
    private fun launchedBefore(launches: Long, daysAgo: Long) = prefs.edit().putLong("launch_count", launches)
        .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * day).commit()

    private fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()

    private fun press(dialog: Dialog?, button: Int) {
        (dialog as AlertDialog).getButton(button).performClick()
        shadowOf(app.mainLooper).idle()
    }

    @Test
    fun asksOnlyOnceLaunchesAndDaysHavePassedAndStopsAfterNever() {
        val activity = launchMainScreen()
        assertNull(shownDialog())
        // Starting the main screen counts as the first launch.
        assertEquals(1L, prefs.getLong("launch_count", 0))

        // Ten launches but only two days: the day gate holds the prompt back.
        launchedBefore(10, 2)
        AppRater().launch(activity)
        assertNull(shownDialog())
        // Four days have passed, but this launch makes only 6; the next one makes 7 and shows the
        // dialog.
        launchedBefore(5, 4)
        AppRater().launch(activity)
        assertNull(shownDialog())

        AppRater().launch(activity)
        val later = shownDialog()
        press(later, AlertDialog.BUTTON_NEUTRAL)
        AppRater().launch(activity)
        val never = shownDialog()
        // Later leaves the prompt on, so the following launch builds a new dialog.
        assertNotSame(later, never)
        press(never, AlertDialog.BUTTON_NEGATIVE)
        AppRater().launch(activity)
        // After Never the launch returns early, and the latest dialog is still the old one.
        assertSame(never, shownDialog())
    }

    @Test
    fun rateOpensTheStorePage() {
        // Six stored launches plus the main screen's own make 7 after 4 days, so the dialog is up
        // at start.
        launchedBefore(6, 4)
        launchMainScreen()
        press(shownDialog(), AlertDialog.BUTTON_POSITIVE)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.jalnomex.videoeditor", store.dataString)
    }
}
