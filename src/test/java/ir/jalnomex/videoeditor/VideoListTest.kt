/*
 * Robolectric tests of VideoListActivity: its fonts and buttons, the storage permission flow, the
 * video rows and their search filter, the empty message and the folder picker. Each test fills the
 * store with rows before launching, and those rows act as media records. A tapped row and a picked
 * file both start VideoTrimmerActivity, and the tests read the trim_video_uri and
 * trimmed_video_path extras from that start.
 */
package ir.jalnomex.videoeditor

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.jalnomex.library.customview.CustomTextView
import com.jalnomex.library.ui.VideoTrimmerActivity
import com.jalnomex.videoeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VideoListTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test method, so each test calls VideoStore.register()
     * again and adds rows to its own store.
     */
    private val store = VideoStore.register()

    /**
     * The keys are MediaStore column names, and _data holds the file path that is passed to the
     * trimmer.
     */
    private fun video(title: String, path: String) = mapOf(
        "title" to title, "artist" to "Artist", "album" to "Album", "_data" to path
    )

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerSongsList)

    @Test
    fun mainScreenOpensWithBoldTitle() {
        val activity = launchMainScreen()
        // The title uses the bold font and the empty message uses the regular font.
        assertEquals("fonts/IRANSans_Bold.ttf", fontOf(activity.findViewById<CustomTextView>(R.id.txt_title).typeface))
        assertEquals("fonts/IRAN Sans.ttf", fontOf(activity.findViewById<CustomTextView>(R.id.txtNoSong).typeface))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_folder).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<SearchView>(R.id.btn_search).visibility)
    }

    @Test
    fun deniedPermissionShowsToastAndAsksAgainThenGrantLoadsList() {
        store.rows.add(video("Sea", "/videos/sea.mp4"))
        val activity = Robolectric.buildActivity(VideoListActivity::class.java).setup().get()
        // The activity asks for storage access at launch with request code 1, and it builds no
        // adapter until the permission is granted.
        val firstRequest = shadowOf(activity).lastRequestedPermission
        assertEquals(1, firstRequest.requestCode)
        assertNull(activity.adapter)

        // When a rationale is allowed, the denial is not final, so the activity shows the toast
        // and asks again, which gives a new request object.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true)
        answerPermissions(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        assertEquals(app.getString(R.string.please_grant_storage_access), ShadowToast.getTextOfLatestToast())
        assertNotSame(firstRequest, shadowOf(activity).lastRequestedPermission)

        answerPermissions(activity, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)
        // Once access is granted, the single stored row is loaded.
        assertEquals(1, activity.adapter!!.itemCount)
    }

    @Test
    fun permissionDeniedForGoodIsNotAskedAgain() {
        val activity = Robolectric.buildActivity(VideoListActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        answerPermissions(activity, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED)
        assertEquals(app.getString(R.string.please_grant_storage_access), ShadowToast.getTextOfLatestToast())
        // With no rationale set, the denial counts as final, so the same request stays the last
        // one and the activity does not ask again.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun rowsShowTitleAndArtistAlbumAndTapOpensTrimmer() {
        store.rows.add(video("Sea", "/videos/sea.mp4"))
        store.rows.add(video("Forest", "/videos/forest.mp4"))
        // Child 0 is Sea, the first row added.
        val row = rows(launchMainScreen()).getChildAt(0) as ViewGroup
        assertEquals("Sea", row.findViewById<TextView>(R.id.row_title).text.toString())
        // The second line joins artist and album with " - ".
        assertEquals("Artist - Album", row.findViewById<TextView>(R.id.row_artist).text.toString())

        row.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(VideoTrimmerActivity::class.java.name, started.component!!.className)
        assertEquals("/videos/sea.mp4", started.getStringExtra("trim_video_uri"))
        // The output folder is a fixed path, whichever row is tapped.
        assertEquals("/storage/emulated/0/Movies/VideoEditor", started.getStringExtra("trimmed_video_path"))
    }

    @Test
    fun noVideosShowsTheEmptyMessage() {
        val activity = launchMainScreen()
        // An empty store hides the list and shows the empty message.
        assertEquals(View.GONE, rows(activity).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txtNoSong).visibility)
    }

    @Test
    fun searchFiltersRowsAndResizesTheBox() {
        listOf("Sea", "Forest", "Seagull").forEach { store.rows.add(video(it, "/videos/$it.mp4")) }
        val activity = launchMainScreen()
        val search = activity.findViewById<SearchView>(R.id.btn_search)

        // Expanding the search box widens it to MATCH_PARENT, and collapsing it sets the width
        // back to 60.
        search.isIconified = false
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, search.layoutParams.width)
        // The query "sea" matches Sea and Seagull but not Forest, so the filter ignores case and
        // matches part of a title; clearing the query brings back all 3 rows.
        search.setQuery("sea", false)
        assertEquals(2, activity.adapter!!.itemCount)
        search.setQuery("", false)
        assertEquals(3, activity.adapter!!.itemCount)
        search.isIconified = true
        assertEquals(60, search.layoutParams.width)
    }

    @Test
    fun folderButtonOpensTrimmerOnPickedVideoOrWarns() {
        store.rows.add(video("Sea", "/videos/sea.mp4"))
        val activity = launchMainScreen()
        activity.findViewById<View>(R.id.btn_folder).performClick()
        // The folder button starts a chooser for a result, and the tests answer it with
        // receiveResult.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)

        // The picked content URI is resolved to the stored row's path, /videos/sea.mp4.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/video/media/1")))
        assertEquals("/videos/sea.mp4", shadowOf(app).nextStartedActivity.getStringExtra("trim_video_uri"))

        // A result with no data URI gives the video_uri_not_valid toast.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent())
        assertEquals(app.getString(R.string.video_uri_not_valid), ShadowToast.getTextOfLatestToast())
    }
}
