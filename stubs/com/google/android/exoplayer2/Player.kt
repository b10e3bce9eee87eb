// Stand-in for ExoPlayer 2's Player (a renderer, not served here): the states and listeners VideoPlayer uses.
package com.google.android.exoplayer2

interface Player {
    interface EventListener {
        fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    }

    abstract class DefaultEventListener : EventListener

    companion object {
        const val STATE_IDLE = 1
        const val STATE_READY = 3
        const val STATE_ENDED = 4
    }
}
