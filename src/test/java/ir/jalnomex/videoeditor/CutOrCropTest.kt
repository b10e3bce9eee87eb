/*
 * Checks the path from the main screen's cut-or-crop dialog into the trimmer and the cropper. It
 * also runs the cropper itself on real videos made by the host's ffmpeg. Crop results are fed back
 * to the main screen to check its open-file dialog, its error snackbar and its finishing.
 */
package ir.jalnomex.videoeditor

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.android.material.R as MaterialR
import com.jalnomex.library.ui.VideoTrimmerActivity
import com.jalnomex.videoeditor.R
import net.vrgsoft.videcrop.VideoCropActivity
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CutOrCropTest {
    @get:Rule
    val temp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The output folder that the main screen passes on, under shared storage.
     */
    private val folder = File("/storage/emulated/0/Movies/VideoEditor")

    @Test
    fun cutOpensTrimmerAndCropStartsCropOnANewFile() {
        val activity = launchMainScreen()
        activity.dialogCutOrCrop("/videos/sea.mp4").findViewById<View>(R.id.layout_cut).performClick()
        val trim = shadowOf(app).nextStartedActivity
        assertEquals(VideoTrimmerActivity::class.java.name, trim.component!!.className)
        assertEquals("/videos/sea.mp4", trim.getStringExtra("trim_video_uri"))
        // Cut starts the trimmer with the input path and this folder as its extras.
        assertEquals(folder.path, trim.getStringExtra("trimmed_video_path"))

        // Listing the folder first lets the crop's new file be told apart from older ones.
        val before = folder.list()?.toSet() ?: emptySet()
        activity.dialogCutOrCrop("/videos/sea.mp4").findViewById<View>(R.id.layoutCrop).performClick()
        val made = folder.listFiles()!!.filter { it.name !in before }.single()
        // Crop creates an empty target file before any cropping; the test removes it so the folder
        // stays as it was found.
        assertEquals(0L, made.length())
        made.delete()
        val crop = shadowOf(activity).nextStartedActivityForResult
        // 747 is the request code the main screen's result handling answers to, as the third test
        // repeats.
        assertEquals(747, crop.requestCode)
        assertEquals(VideoCropActivity::class.java.name, crop.intent.component!!.className)
    }

    @Test
    fun cropWritesASquareVideo() {
        val output = File(temp.root, "square.mp4")
        // A one-second 320 by 240 source; the test idles the looper until the cropper finishes.
        val intent = VideoCropActivity.createIntent(app, makeVideo(temp.root, 1, "320x240").path, output.path)
        val crop = Robolectric.buildActivity(VideoCropActivity::class.java, intent).setup().get()
        waitUntil { crop.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The square's side is the smaller dimension, giving 240 by 240.
        assertEquals("240,240", probe(output, "stream=width,height"))

        // A missing input ends with RESULT_CANCELED.
        val failed = Robolectric.buildActivity(VideoCropActivity::class.java,
            VideoCropActivity.createIntent(app, File(temp.root, "missing.mp4").path, output.path)).setup().get()
        waitUntil { failed.isFinishing }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(failed).resultCode)
    }

    @Test
    fun cropResultShowsOpenFileDialogOrSnackbar() {
        val activity = launchMainScreen()
        val crop = VideoCropActivity.createIntent(activity, "/videos/sea.mp4", "/videos/out.mp4")
        activity.startActivityForResult(crop, 747)

        // An OK result brings up the open-file dialog, and yes asks for content at the output
        // folder.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_open_file_yes).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, open.action)
        assertEquals(folder.path, open.data.toString())

        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null)
        // Idling lets the snackbar for the cancelled result appear.
        shadowOf(activity.mainLooper).idle()
        val snackbar = activity.window.decorView.findViewById<TextView>(MaterialR.id.snackbar_text)
        assertEquals(app.getString(R.string.something_is_wrong_i_can_feel_it), snackbar.text.toString())

        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, Intent())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_open_file_no).performClick()
        // Answering no finishes the main screen.
        assertTrue(activity.isFinishing)
    }
}
