// Stand-in for ExoPlayer 2's DefaultTrackSelector: MediaPlayer picks the tracks itself.
package com.google.android.exoplayer2.trackselection

class DefaultTrackSelector
