/*
 * Shared helpers for the Robolectric tests. They provide a fake media store provider, launch the
 * main screen with storage granted, replay a permission answer, and read a typeface's font. They
 * also poll the main looper until a condition holds, and run the host's ffmpeg and ffprobe to make
 * and inspect real videos.
 */
package ir.jalnomex.videoeditor

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyTypeface
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File

/** The device's media store as the tests fill it: each row maps a column to its value. */
class VideoStore : ContentProvider() {
    val rows = ArrayList<Map<String, String>>()

    override fun onCreate() = true
    /**
     * Each stored row becomes one cursor row in the projection's column order, with missing
     * columns as null. Selection and sort are ignored, so rows come back in insertion order, and a
     * projection must be given.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Registered under the media store's authority so that media store queries in the test
         * reach this provider.
         */
        fun register(): VideoStore = Robolectric.buildContentProvider(VideoStore::class.java).create(MediaStore.AUTHORITY).get()
    }
}

/** Starts the main screen as a user who has granted storage access. */
fun launchMainScreen(): VideoListActivity {
    // Only read and write are granted; the media-location permission stays missing.
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    return Robolectric.buildActivity(VideoListActivity::class.java).setup().get()
}

/** Answers the activity's last permission request the way the system delivers the user's choice. */
fun answerPermissions(activity: Activity, vararg results: Int) {
    val request = shadowOf(activity).lastRequestedPermission
    // The names and results go under the extras the platform's delivery reads, and the activity's
    // non-public dispatch method is then called by reflection.
    val data = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results)
    ReflectionHelpers.callInstanceMethod<Unit>(Activity::class.java, activity, "dispatchRequestPermissionsResult",
        ClassParameter.from(Int::class.java, request.requestCode), ClassParameter.from(Intent::class.java, data))
}

fun fontOf(typeface: Typeface): String = Shadow.extract<ShadowLegacyTypeface>(typeface).fontDescription.familyName

/** Runs the main looper until the condition holds, while other threads do their work. */
fun waitUntil(condition: () -> Boolean) {
    // Gives up after 60 seconds, idling, checking and sleeping 50 ms on each turn.
    val end = System.currentTimeMillis() + 60000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
    // A last check turns a timeout into a failed assertion with a message.
    assertTrue("condition not met in time", condition())
}

fun run(vararg command: String): String {
    // Error output is merged in, and all of it is read before waitFor, so a chatty process cannot
    // block on a full pipe.
    val process = ProcessBuilder(*command).redirectErrorStream(true).start()
    val output = process.inputStream.bufferedReader().readText()
    process.waitFor()
    return output.trim()
}

/** A small real video from ffmpeg's test source. */
fun makeVideo(folder: File, seconds: Int, size: String = "160x120"): File {
    val file = File(folder, "input.mp4")
    // Uses lavfi's testsrc at 10 frames a second; -nostdin keeps ffmpeg from reading the
    // terminal's input.
    run("ffmpeg", "-nostdin", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=$seconds:size=$size:rate=10",
        "-pix_fmt", "yuv420p", file.path)
    return file
}

/**
 * Prints the first video stream's requested entries as bare comma-separated values, such as
 * 240,240.
 */
fun probe(file: File, entry: String) = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
    "-of", "csv=p=0", file.path)
