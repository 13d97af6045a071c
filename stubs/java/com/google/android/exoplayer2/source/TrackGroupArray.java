// Stand-in for ExoPlayer's TrackGroupArray: the track groups of a media item.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
