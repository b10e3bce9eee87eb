// Stand-in for ExoPlayer 2's MediaSource: what SimpleExoPlayer.prepare takes.
package com.google.android.exoplayer2.source

interface MediaSource
