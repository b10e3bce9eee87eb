/*
 * Prepares an ExoPlayer with a source built from a URI and starts playback as soon as it is ready.
 * The order is: a data source factory with a user agent from the app name, an extractor source,
 * prepare, enable autoplay, add a state listener, then call afterListenerCalled. Ready and ended
 * states are reported to the caller's callbacks.
 */
package com.jalnomex.library.utils

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.jalnomex.library.R

object VideoPlayer {
    fun buildMediaSource(
        context: Context,
        uri: Uri?,
        videoPlayer: SimpleExoPlayer,
        playerStateReady: () -> Unit,
        playerStateEnd: () -> Unit,
        afterListenerCalled: () -> Unit
    ) {
        try {
            val bandwidthMeter = DefaultBandwidthMeter()
            val dataSourceFactory =
                DefaultDataSourceFactory(
                    context,
                    Util.getUserAgent(context, context.getString(R.string.app_name)),
                    bandwidthMeter
                )
            val videoSource =
                ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            videoPlayer.prepare(videoSource)
            videoPlayer.playWhenReady = true

            // A new listener is added on every call and never removed. If one player is reused,
            // callbacks from earlier calls fire as well.
            videoPlayer.addListener(object : Player.DefaultEventListener() {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        // STATE_READY can be entered again, for example after rebuffering, so
                        // playerStateReady may run more than once. States other than ready and
                        // ended are ignored.
                        Player.STATE_READY -> {
                            playerStateReady()
                        }

                        Player.STATE_ENDED -> {
                            playerStateEnd()
                        }
                    }
                }

            })
            // Runs right after the listener is registered. It does not wait for any playback
            // state.
            afterListenerCalled()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }
}
