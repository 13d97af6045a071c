// Stand-in for ExoPlayer's TrackSelectionArray: the number of renderers tracks are selected for.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;

    public TrackSelectionArray(int length) {
        this.length = length;
    }
}
