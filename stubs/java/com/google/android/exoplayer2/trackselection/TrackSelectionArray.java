// Stand-in for ExoPlayer's TrackSelectionArray: the tracks selected for each renderer.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
