// Stand-in for the videcrop library's VideoCropActivity (not served here): crops the input video to
// a centred square through FFmpeg into the output path, then finishes with RESULT_OK, or
// RESULT_CANCELED when that fails.
package net.vrgsoft.videcrop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.arthenica.mobileffmpeg.FFmpeg

class VideoCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val input = intent.getStringExtra(INPUT_PATH)
        val output = intent.getStringExtra(OUTPUT_PATH)
        Thread {
            val code = if (input == null || output == null) 1 else FFmpeg.execute(
                arrayOf("-y", "-i", input, "-vf", "crop='min(iw,ih)':'min(iw,ih)'", output)
            )
            runOnUiThread {
                setResult(if (code == 0) RESULT_OK else RESULT_CANCELED)
                finish()
            }
        }.start()
    }

    companion object {
        private const val INPUT_PATH = "INPUT_PATH"
        private const val OUTPUT_PATH = "OUTPUT_PATH"

        @JvmStatic
        fun createIntent(context: Context, inputPath: String, outputPath: String): Intent =
            Intent(context, VideoCropActivity::class.java)
                .putExtra(INPUT_PATH, inputPath)
                .putExtra(OUTPUT_PATH, outputPath)
    }
}
