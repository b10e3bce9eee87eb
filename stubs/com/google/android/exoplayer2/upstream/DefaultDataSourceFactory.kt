// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: MediaPlayer reads the data itself.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSourceFactory(
    val context: Context,
    val userAgent: String,
    val bandwidthMeter: DefaultBandwidthMeter
)
