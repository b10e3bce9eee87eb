/*
 * Shows a list built from Library.scanSongs once storage permission is granted, filters it from a
 * SearchView, and routes picked or listed videos to trimming or cropping screens. Picking a video
 * goes through a system chooser, returns in onActivityResult under REQUEST_TAKE_VIDEO and is
 * passed to VideoTrimmerActivity as a path. dialogCutOrCrop lets the user trim or crop a given
 * file; a crop writes to a new timestamped file and comes back under REQUEST_CROP. One broadcast
 * receiver is built in onCreate, registered in onResume and unregistered in onPause, so
 * startFirebaseListener has to run before the first onResume.
 */
package ir.jalnomex.videoeditor

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.jalnomex.library.ui.VideoTrimmerActivity
import com.jalnomex.library.utils.FileUtils
import com.jalnomex.videoeditor.R

import ir.jalnomex.videoeditor.adapter.SongSection
import ir.jalnomex.videoeditor.adapter.SongsListAdapter
import ir.jalnomex.videoeditor.fcm.NotificationUtils
import ir.jalnomex.videoeditor.utils.AppRater
import com.jalnomex.library.customview.CustomTextView
import ir.jalnomex.videoeditor.utils.CustomToast
import ir.jalnomex.videoeditor.utils.Library
import ir.jalnomex.videoeditor.utils.openUrl

import java.io.File

import net.vrgsoft.videcrop.VideoCropActivity

class VideoListActivity : AppCompatActivity() {

    /**
     * Stays null until loadSongs runs, so the search callback uses a safe call and filters nothing
     * before permission is granted.
     */
    var adapter: SongsListAdapter? = null
    /**
     * Dereferenced with !! in onResume and onPause, so it must be assigned by
     * startFirebaseListener in onCreate beforehand.
     */
    private var mRegistrationBroadcastReceiver: BroadcastReceiver? = null
    /**
     * The request codes below tell apart the results arriving in onActivityResult and
     * onRequestPermissionsResult.
     */
    private val REQUEST_TAKE_VIDEO = 552
    val REQUEST_CROP = 747
    val PERMISSION_REQUEST_ID = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_songs_list)

        findViewById<CustomTextView>(R.id.txt_title).makeBold()

        // Without permission, loading waits for onRequestPermissionsResult, which calls loadSongs
        // on a grant.
        if (hasRWPermission())
            loadSongs()
        else
            requestRWPermission()

        startFirebaseListener()

        // A launch intent carrying a "url" extra opens that URL right away, on top of the normal
        // setup.
        intent.getStringExtra("url")?.let {
            openUrl(this, it)
        }

        // Any video MIME type is offered; the chosen item returns as REQUEST_TAKE_VIDEO, and an
        // exception while launching is only printed.
        findViewById<ImageView>(R.id.btn_folder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    val intent = Intent()
                    intent.type = "video/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    startActivityForResult(Intent.createChooser(
                        intent,
                        getString(R.string.txt_select_video)
                    ), REQUEST_TAKE_VIDEO)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })

        AppRater().launch(this)
        search()
    }

    fun startFirebaseListener() {
        // Only builds the receiver; registration is left to onResume.
        mRegistrationBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action != null) {
                    // A registrationComplete broadcast subscribes this install to the "global"
                    // topic.
                    if (intent.action == "registrationComplete") {
                        FirebaseMessaging.getInstance().subscribeToTopic("global")
                    } else if (intent.action == "pushNotification") {
                        val message = intent.getStringExtra("message")
                        val title = intent.getStringExtra("title")
                        val imageUrl = intent.getStringExtra("image")
                        val url = intent.getStringExtra("url")
                        val id = intent.getStringExtra("id")
                        val type = intent.getStringExtra("type")
                        // A push carrying a url opens it directly and shows no notification.
                        if (url != null) {
                            openUrl(this@VideoListActivity, url)
                        } else {
                            val notificationUtils = NotificationUtils(context)
                            NotificationUtils.clearNotifications(this@VideoListActivity)
                            // The received broadcast intent itself, extras included, is reused as
                            // the notification's intent with new-task and clear-task flags.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            // isEmpty treats null and "" alike, so the image overload is used only
                            // for a non-empty image URL.
                            if (TextUtils.isEmpty(imageUrl)) {
                                notificationUtils.showNotificationMessage(
                                    title,
                                    message,
                                    "0",
                                    intent
                                )
                            } else {
                                notificationUtils.showNotificationMessage(
                                    title,
                                    message,
                                    "0",
                                    intent,
                                    imageUrl
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    fun search() {
        findViewById<SearchView>(R.id.btn_search).setOnSearchClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Expanding the search view makes it fill its parent in both directions.
                val param =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                findViewById<SearchView>(R.id.btn_search).layoutParams = param
            }
        })
        findViewById<SearchView>(R.id.btn_search).setOnCloseListener(object :
            SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                // On close it shrinks back to 60 pixels wide with a 10 pixel left margin;
                // RelativeLayout.LayoutParams sizes are in pixels, not dp.
                val param =
                    RelativeLayout.LayoutParams(
                        60,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                param.setMargins(10, 0, 0, 0)
                findViewById<SearchView>(R.id.btn_search).layoutParams = param
                // Returning false keeps SearchView's default close handling of clearing and
                // collapsing.
                return false
            }
        })
        findViewById<SearchView>(R.id.btn_search)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submitting is consumed with no action, because filtering already happens on
                // every text change below.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    adapter?.searchInList(newText)
                    return true
                }
            })
    }

    fun loadSongs() {

        // Each call makes a fresh adapter and rescans, replacing any previous list and the field
        // used by search.
        val adapter = SongsListAdapter()
        this.adapter = adapter
        adapter.addSection(SongSection(Library.scanSongs(this), this, this))
        findViewById<RecyclerView>(R.id.recyclerSongsList).adapter = adapter

        // Show the empty-list message if the user has no songs
        if (adapter.itemCount == 0) {
            // For example, a scan returning no items gives itemCount 0, hiding the list and
            // showing the no-song text.
            findViewById<RecyclerView>(R.id.recyclerSongsList).visibility = View.GONE
            findViewById<CustomTextView>(R.id.txtNoSong).visibility = View.VISIBLE
        }

        // LayoutManager of recycler view
        val layoutManager = LinearLayoutManager(this)
        // The layout manager is set after the adapter; the RecyclerView lays out items once it has
        // both.
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerSongsList).layoutManager = layoutManager
    }

    fun hasRWPermission(): Boolean {
        // True below Android M, where permissions are granted at install; otherwise both read and
        // write must be granted, so one alone gives false.
        return (
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED))
    }

    fun requestRWPermission() {
        // The order matters: onRequestPermissionsResult reads index 0 as the read permission.
        requestPermissions(
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            PERMISSION_REQUEST_ID
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result, READ_EXTERNAL_STORAGE in the order requested, decides whether
        // songs load. A denial shows a toast and asks again, unless the user chose not to be asked.
        if (grantResults.size > 0
            && requestCode == PERMISSION_REQUEST_ID
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            loadSongs()
        } else {
            CustomToast.show(this, getString(R.string.please_grant_storage_access))
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                requestRWPermission()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful crop asks whether to open the output folder.
        if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            val alert = AlertDialog.Builder(this).create()
            val viewOpenFile = layoutInflater.inflate(R.layout.dialog_open_file, null)
            // The transparent window background lets only the inflated layout's own background
            // show.
            alert.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            alert.setCancelable(true)
            alert.setView(viewOpenFile)
            alert.show()
            viewOpenFile.findViewById<View>(R.id.dialog_open_file_no)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        alert.dismiss()
                        // Choosing no also closes this activity, not only the dialog.
                        finish()
                    }
                })
            viewOpenFile.findViewById<View>(R.id.dialog_open_file_yes)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        alert.dismiss()
                        // Opens a content picker aimed at the storage directory string as a URI,
                        // accepting any type.
                        val myIntent = Intent(Intent.ACTION_GET_CONTENT)
                        val uri =
                            Uri.parse(getString(R.string.storage_directory_address))
                        myIntent.addCategory(Intent.CATEGORY_OPENABLE)
                        myIntent.setDataAndType(uri, "*/*")
                        startActivity(myIntent)
                    }
                })
        } else if (requestCode == REQUEST_CROP) {
            // A crop that returns any result other than OK, such as a cancel, shows this snackbar.
            Snackbar.make(
                window.decorView.rootView,
                getString(R.string.something_is_wrong_i_can_feel_it),
                Snackbar.LENGTH_SHORT
            ).show()
        }
        // Request codes differ, so at most one of the crop branches and this branch applies to a
        // given result.
        try {
            if (requestCode == REQUEST_TAKE_VIDEO && resultCode == Activity.RESULT_OK) {
                // An OK result with a null intent throws here, and the catch below only prints it.
                if (data!!.data != null) {
                    // The content URI is resolved through FileUtils.getPath, and that result, not
                    // the URI, is sent as trim_video_uri.
                    val selectedVideoPath =
                        FileUtils.getPath(
                            this,
                            data.data
                        )

                    val trimIntent = Intent(this, VideoTrimmerActivity::class.java)
                    trimIntent.putExtra("trim_video_uri", selectedVideoPath)
                    trimIntent.putExtra(
                        "trimmed_video_path",
                        getString(R.string.storage_directory_address)
                    )
                    startActivity(trimIntent)
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.video_uri_not_valid),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Shows a dialog offering trim or crop for fileUri and returns the inflated view; the dialog
     * is dismissed before either choice starts its screen.
     */
    fun dialogCutOrCrop(fileUri: String): View {
        // Built up front, but its extras are added only when trim is chosen.
        val intent = Intent(this, VideoTrimmerActivity::class.java)
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this).create()
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_cut_or_crop, null)
        dialogView.findViewById<LinearLayout>(R.id.layout_cut)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                    intent.putExtra("trim_video_uri", fileUri)
                    intent.putExtra(
                        "trimmed_video_path",
                        getString(R.string.storage_directory_address)
                    )
                    startActivity(intent)
                }
            })
        dialogView.findViewById<LinearLayout>(R.id.layoutCrop)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    alertDialog.dismiss()
                    // The current time in milliseconds names the output, e.g. 123456 gives
                    // "<storage dir>/123456.mp4".
                    val millis: String = System.currentTimeMillis().toString()
                    val dir =
                        File(getString(R.string.storage_directory_address))
                    // Ensures the output directory exists; a false result when it already exists
                    // is ignored.
                    dir.mkdirs()
                    val tempFile =
                        File("${getString(R.string.storage_directory_address)}/$millis.mp4")
                    // The empty output file is created before cropping starts, and the same path
                    // string is handed to the crop screen.
                    tempFile.createNewFile()
                    // The crop result comes back to onActivityResult under REQUEST_CROP.
                    startActivityForResult(
                        VideoCropActivity.createIntent(
                            this@VideoListActivity,
                            fileUri,
                            "${getString(R.string.storage_directory_address)}/$millis.mp4"
                        ), REQUEST_CROP
                    )
                }
            })
        alertDialog.setView(dialogView)
        alertDialog.show()
        return dialogView
    }

    override fun onResume() {
        super.onResume()
        // The same receiver is registered for both actions, and onReceive branches on the action
        // to handle each.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                mRegistrationBroadcastReceiver!!,
                IntentFilter("registrationComplete")
            )

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                mRegistrationBroadcastReceiver!!,
                IntentFilter("pushNotification")
            )

    }

    override fun onPause() {
        // One unregister call removes the receiver from both filters, so each resume registers it
        // afresh without duplicates.
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mRegistrationBroadcastReceiver!!)
        super.onPause()
    }
}
