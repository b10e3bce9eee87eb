/*
 * Robolectric tests that open VideoTrimmerActivity on a made-up three-second video, select 1000 to
 * 2000 ms on its seek bars and press save through the shared openTrimmer helper. One test waits
 * for the activity to finish and then checks the single file written, and the other cancels
 * through the dialog and checks that nothing is written. The activity receives the input path and
 * the output folder as intent extras, and the permissions the trimmer uses are granted before
 * launch.
 */
package ir.jalnomex.videoeditor

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.SeekBar
import com.jalnomex.library.ui.VideoTrimmerActivity
import com.jalnomex.videoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TrimmerTest {
    @get:Rule
    val temp = TemporaryFolder()

    private fun openTrimmer(input: File, output: File): VideoTrimmerActivity {
        // MediaInfo(3000, 0) gives every media file a 3000 ms duration and no preparation delay,
        // which is why the end seek bar starts at 3000.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoTrimmerActivity::class.java)
            .putExtra("trim_video_uri", input.path).putExtra("trimmed_video_path", output.path)
        val activity = Robolectric.buildActivity(VideoTrimmerActivity::class.java, intent).setup().get()
        // Idling the main looper runs the player's prepared callback, so the seek bars hold the
        // real duration before the check.
        shadowOf(activity.mainLooper).idle()
        assertEquals(3000, activity.findViewById<SeekBar>(R.id.seek_end).progress)
        // Start 1000 and end 2000 select one second of the three, the length the first test
        // expects in the output.
        activity.findViewById<SeekBar>(R.id.seek_start).progress = 1000
        activity.findViewById<SeekBar>(R.id.seek_end).progress = 2000
        activity.findViewById<View>(R.id.btn_save).performClick()
        return activity
    }

    @Test
    fun trimmerWritesTheChosenPartAsNewVideo() {
        val output = File(temp.root, "out")
        val activity = openTrimmer(makeVideo(temp.root, 3), output)
        // Success is signalled by the activity finishing.
        waitUntil { activity.isFinishing }
        val written = output.listFiles()!!.single()
        assertTrue(written.name.endsWith(".mp4"))
        // The written clip must last within 0.2 s of the one second selected in openTrimmer.
        assertEquals(1.0, probe(written, "format=duration").toDouble(), 0.2)
    }

    @Test
    fun cancelStopsTheWorkAndLeavesNoFile() {
        val output = File(temp.root, "out")
        val activity = openTrimmer(makeVideo(temp.root, 3), output)
        // The latest dialog is the one opened by the save press in openTrimmer, and its cancel
        // text stops the work.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_cancel).performClick()
        // The trim_failed toast is the sign that the cancelled work has ended, so the file check
        // below cannot run too early.
        waitUntil { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.trim_failed) }
        assertEquals(0, output.listFiles()!!.size)
        // Unlike a finished trim, a cancel leaves the activity open.
        assertTrue(!activity.isFinishing)
    }
}
