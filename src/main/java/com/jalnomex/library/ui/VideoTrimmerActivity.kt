/*
 * Plays the video whose path comes in the intent and treats two SeekBars as a start and an end in
 * milliseconds that never cross. One listener serves both bars, and the player's duration sets
 * their ranges. Saving runs ffmpeg on a worker thread to write that span into a new file, either
 * at once or after the storage permission answer.
 */
package com.jalnomex.library.ui

import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.arthenica.mobileffmpeg.FFmpeg
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.jalnomex.library.R
import com.jalnomex.library.customview.CustomTextView
import com.jalnomex.library.utils.Permissions
import com.jalnomex.library.utils.UiComponents
import com.jalnomex.library.utils.VideoPlayer
import java.io.File

/**
 * Previews the video given in "trim_video_uri", lets the user choose the part to keep with two
 * SeekBars (milliseconds) and writes that part as a new mp4 into the folder "trimmed_video_path".
 */
class VideoTrimmerActivity : AppCompatActivity() {

    private val REQUEST_STORAGE = 101
    private lateinit var player: SimpleExoPlayer
    private lateinit var seekStart: SeekBar
    private lateinit var seekEnd: SeekBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_trimmer)
        seekStart = findViewById(R.id.seek_start)
        seekEnd = findViewById(R.id.seek_end)

        player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
        player.setVideoSurfaceView(findViewById<SurfaceView>(R.id.video_surface))
        VideoPlayer.buildMediaSource(
            this,
            Uri.fromFile(File(intent.getStringExtra("trim_video_uri")!!)),
            player,
            {
                // The whole video is kept until the user moves a SeekBar.
                val duration = player.duration.toInt()
                // Comparing with the maximum keeps a repeated call from undoing the user's end.
                // For a 90500 ms video both maxima become 90500 and the end moves to 90500, which
                // calls the listener and refreshes the labels.
                if (seekEnd.max != duration) {
                    seekStart.max = duration
                    seekEnd.max = duration
                    seekEnd.progress = seekEnd.max
                }
            },
            { player.seekTo(seekStart.progress.toLong()) },
            { showTimes() }
        )

        val listener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The start never passes the end, nor the end the start.
                if (seekBar == seekStart && progress > seekEnd.progress) seekStart.progress = seekEnd.progress
                if (seekBar == seekEnd && progress < seekStart.progress) seekEnd.progress = seekStart.progress
                // Moving the end bar never seeks the preview.
                if (seekBar == seekStart && fromUser) player.seekTo(seekStart.progress.toLong())
                showTimes()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        seekStart.setOnSeekBarChangeListener(listener)
        seekEnd.setOnSeekBarChangeListener(listener)

        findViewById<View>(R.id.btn_save).setOnClickListener {
            // True means access is already there, so trim runs now; otherwise the request goes out
            // under REQUEST_STORAGE and onRequestPermissionsResult resumes the save.
            if (Permissions.checkStoragePermission(this, REQUEST_STORAGE)) trim()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_STORAGE && Permissions.isPermissionOk(*grantResults)) trim()
    }

    private fun showTimes() {
        findViewById<CustomTextView>(R.id.txt_start_time).text = formatTime(seekStart.progress)
        findViewById<CustomTextView>(R.id.txt_end_time).text = formatTime(seekEnd.progress)
    }

    /**
     * 125400 ms gives 02:05; minutes do not wrap at an hour, so 3723000 ms gives 62:03.
     */
    private fun formatTime(millis: Int) = String.format("%02d:%02d", millis / 60000, millis / 1000 % 60)

    /**
     * Cuts the chosen part off the main thread; a failed or cancelled cut leaves no file behind.
     */
    private fun trim() {
        val folder = File(intent.getStringExtra("trimmed_video_path")!!)
        folder.mkdirs()
        // Naming by the current millisecond gives each save a new file in the folder.
        val output = File(folder, "${System.currentTimeMillis()}.mp4")
        // -y overwrites without asking, and SeekBar milliseconds become seconds: 1500 and 4000 ms
        // become -ss 1.5 and -to 4.0.
        val arguments = arrayOf(
            "-y", "-i", intent.getStringExtra("trim_video_uri")!!,
            "-ss", (seekStart.progress / 1000.0).toString(),
            "-to", (seekEnd.progress / 1000.0).toString(),
            output.path
        )
        val dialog = Dialog(this)
        UiComponents.showProcessingDialog(this, dialog)
        Thread {
            // execute blocks until ffmpeg ends and returns its exit code, 0 for success, so it
            // stays off the main thread.
            val result = FFmpeg.execute(arguments)
            // The dialog, the toasts and finish belong on the main thread.
            runOnUiThread {
                dialog.dismiss()
                if (result == 0) {
                    Toast.makeText(this, output.path, Toast.LENGTH_LONG).show()
                    finish()
                } else {
                    output.delete()
                    Toast.makeText(this, getString(R.string.trim_failed), Toast.LENGTH_LONG).show()
                }
            }
        }.start()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
