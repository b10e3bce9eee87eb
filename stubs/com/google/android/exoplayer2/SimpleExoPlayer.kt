// Stand-in for ExoPlayer 2's SimpleExoPlayer: hands playback on to android.media.MediaPlayer and
// reports READY when it is prepared and ENDED when it completes.
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource

class SimpleExoPlayer(private val context: Context) {
    private val mediaPlayer = MediaPlayer()
    private val listeners = ArrayList<Player.EventListener>()
    private var state = Player.STATE_IDLE

    var playWhenReady = false
        set(value) {
            field = value
            if (state == Player.STATE_READY) if (value) mediaPlayer.start() else mediaPlayer.pause()
        }

    /**
     * Before preparing, this stub reports 0, while ExoPlayer gives C.TIME_UNSET for an unknown
     * duration.
     */
    val duration: Long
        get() = if (state == Player.STATE_IDLE) 0 else mediaPlayer.duration.toLong()

    fun addListener(listener: Player.EventListener) {
        listeners.add(listener)
    }

    fun prepare(source: MediaSource) {
        mediaPlayer.setDataSource(context, (source as ExtractorMediaSource).uri)
        // The stub goes straight from IDLE to READY, while ExoPlayer reports BUFFERING in between.
        mediaPlayer.setOnPreparedListener {
            changeState(Player.STATE_READY)
            if (playWhenReady) mediaPlayer.start()
        }
        mediaPlayer.setOnCompletionListener { changeState(Player.STATE_ENDED) }
        mediaPlayer.prepareAsync()
    }

    fun seekTo(positionMs: Long) {
        mediaPlayer.seekTo(positionMs.toInt())
        if (state == Player.STATE_ENDED) {
            changeState(Player.STATE_READY)
            if (playWhenReady) mediaPlayer.start()
        }
    }

    fun setVideoSurfaceView(surfaceView: SurfaceView) {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) = mediaPlayer.setDisplay(holder)
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) = mediaPlayer.setDisplay(null)
        })
    }

    fun release() {
        mediaPlayer.release()
        state = Player.STATE_IDLE
    }

    private fun changeState(newState: Int) {
        state = newState
        for (listener in listeners) listener.onPlayerStateChanged(playWhenReady, newState)
    }
}
