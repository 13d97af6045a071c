// Stand-in for ExoPlayer's Timeline: here simply the one media item a player was prepared with.
package com.google.android.exoplayer2;

public final class Timeline {
}
