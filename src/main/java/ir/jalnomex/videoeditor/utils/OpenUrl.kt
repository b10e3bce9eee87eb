package ir.jalnomex.videoeditor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the link in whatever app views it; a new task, since the context may not be an activity.
 */
fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // startActivity throws ActivityNotFoundException when no installed app views the link.
    context.startActivity(intent)
}
