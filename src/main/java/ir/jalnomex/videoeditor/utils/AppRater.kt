/*
 * Counts launches and keeps the first launch time in private preferences, then shows a
 * three-button rating dialog once both thresholds are met. Rate and Never set the stored flag that
 * ends all further counting. Later changes nothing, so the next launch asks again.
 */
package ir.jalnomex.videoeditor.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import com.jalnomex.videoeditor.R

/**
 * Asks for a rating once the app has been launched LAUNCHES_UNTIL_PROMPT times over at least
 * DAYS_UNTIL_PROMPT days, unless the user chose never.
 */
class AppRater {
    private val DAYS_UNTIL_PROMPT = 3
    private val LAUNCHES_UNTIL_PROMPT = 7

    fun launch(context: Context) {
        val prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        if (prefs.getBoolean("dontshowagain", false)) return

        // The count is stored before the check, so the launch that reaches seven prompts itself: a
        // stored 6 becomes 7 here.
        val launchCount = prefs.getLong("launch_count", 0) + 1
        var firstLaunch = prefs.getLong("date_firstlaunch", 0)
        // 0 means no launch was recorded yet, so this one becomes the first.
        if (firstLaunch == 0L) firstLaunch = System.currentTimeMillis()
        prefs.edit().putLong("launch_count", launchCount).putLong("date_firstlaunch", firstLaunch).apply()

        if (launchCount >= LAUNCHES_UNTIL_PROMPT &&
            System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000
        ) {
            showRateDialog(context, prefs)
        }
    }

    private fun showRateDialog(context: Context, prefs: SharedPreferences) {
        val never = { prefs.edit().putBoolean("dontshowagain", true).apply() }
        AlertDialog.Builder(context)
            .setTitle(R.string.rate_title)
            .setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate_now) { _, _ ->
                openUrl(context, "market://details?id=${context.packageName}")
                never()
            }
            .setNeutralButton(R.string.rate_later, null)
            .setNegativeButton(R.string.rate_never) { _, _ -> never() }
            .show()
    }
}
