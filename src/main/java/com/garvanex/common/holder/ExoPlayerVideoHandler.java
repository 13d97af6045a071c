package com.garvanex.common.holder;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

/**
 * One shared player for showing a single video outside the post list (the upload preview). It
 * moves to whichever view it is prepared for.
 */
public class ExoPlayerVideoHandler {

    private static ExoPlayerVideoHandler instance;

    private SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;
    private Uri playerUri;

    public static synchronized ExoPlayerVideoHandler getInstance() {
        if (instance == null) {
            instance = new ExoPlayerVideoHandler();
        }
        return instance;
    }

    private ExoPlayerVideoHandler() {
    }

    /**
     * Puts the player on exoPlayerView (taking it off the view it was on) and prepares uri unless it
     * is already loaded. A new player starts muted, as the upload screen's mute toggle does.
     */
    public void prepareExoPlayerForUri(Context context, Uri uri, SimpleExoPlayerView exoPlayerView) {
        if (player == null) {
            player = new SimpleExoPlayer();
            player.setVolume(0f);
        }
        if (playerView != exoPlayerView) {
            if (playerView != null) playerView.setPlayer(null);
            playerView = exoPlayerView;
        }
        exoPlayerView.setPlayer(player);
        if (!uri.equals(playerUri)) {
            playerUri = uri;
            player.prepare(uri);
        }
    }

    public void goToForeground() {
        if (player != null) player.setPlayWhenReady(true);
    }

    public void releaseVideoPlayer() {
        if (playerView != null) playerView.setPlayer(null);
        if (player != null) player.release();
        player = null;
        playerView = null;
        playerUri = null;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
