// Stand-in for ExoPlayer's TrackGroupArray: the number of track groups of a media item.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}
