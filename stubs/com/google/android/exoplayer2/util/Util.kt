// Stand-in for ExoPlayer 2's Util: the user agent string.
package com.google.android.exoplayer2.util

import android.content.Context
import android.os.Build

object Util {
    /**
     * Leaves out the app version, unlike ExoPlayer's user agent.
     */
    @JvmStatic
    fun getUserAgent(context: Context, applicationName: String) =
        "$applicationName (Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib"
}
