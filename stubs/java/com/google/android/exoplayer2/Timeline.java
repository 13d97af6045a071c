// Stand-in for ExoPlayer's Timeline: here simply the one media item a player was prepared with.
package com.google.android.exoplayer2;

import android.net.Uri;

public final class Timeline {

    public final Uri uri;

    public Timeline(Uri uri) {
        this.uri = uri;
    }
}
