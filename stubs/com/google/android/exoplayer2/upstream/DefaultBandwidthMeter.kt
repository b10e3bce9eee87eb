// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: local files need no bandwidth estimate.
package com.google.android.exoplayer2.upstream

class DefaultBandwidthMeter
