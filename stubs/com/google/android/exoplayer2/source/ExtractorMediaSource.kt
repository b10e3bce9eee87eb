// Stand-in for ExoPlayer 2's ExtractorMediaSource: the URI that the player hands to MediaPlayer.
package com.google.android.exoplayer2.source

import android.net.Uri
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class ExtractorMediaSource(val uri: Uri) : MediaSource {
    /**
     * The data source factory is ignored here, unlike in ExoPlayer, which reads through it.
     */
    class Factory(private val dataSourceFactory: DefaultDataSourceFactory) {
        fun createMediaSource(uri: Uri?) = ExtractorMediaSource(uri!!)
    }
}
