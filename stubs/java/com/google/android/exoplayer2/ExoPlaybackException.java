// Stand-in for ExoPlayer's ExoPlaybackException: the error a player reports to its listeners.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}
