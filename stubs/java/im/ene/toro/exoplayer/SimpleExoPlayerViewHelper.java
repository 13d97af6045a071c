// Replacement for Toro's SimpleExoPlayerViewHelper: builds a player (the SimpleExoPlayer
// stand-in) for one media Uri, shows it on the ToroPlayer's SimpleExoPlayerView and passes the
// player's events to the event listener.
package im.ene.toro.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public class SimpleExoPlayerViewHelper {

    private final SimpleExoPlayerView playerView;
    private final Uri uri;
    private SimpleExoPlayer player;
    private Player.EventListener eventListener;
    private PlaybackInfo latestPlaybackInfo = new PlaybackInfo();

    public SimpleExoPlayerViewHelper(Container container, ToroPlayer player, Uri uri) {
        this.playerView = (SimpleExoPlayerView) player.getPlayerView();
        this.uri = uri;
    }

    /** Builds and prepares the player if there is none yet; a given playback info is resumed. */
    public void initialize(PlaybackInfo playbackInfo) {
        if (player == null) {
            player = new SimpleExoPlayer();
            if (eventListener != null) player.addListener(eventListener);
            playerView.setPlayer(player);
            player.prepare(uri);
        }
        if (playbackInfo != null) player.seekTo(playbackInfo.getResumePosition());
    }

    public void play() {
        if (player != null) player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player != null) player.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE && player.getPlaybackState() != Player.STATE_ENDED;
    }

    public void release() {
        if (player != null) {
            latestPlaybackInfo = getLatestPlaybackInfo();
            if (playerView.getPlayer() == player) playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    /** Replaces the listener that receives the player's events; null removes it. */
    public void setEventListener(Player.EventListener eventListener) {
        if (player != null) {
            if (this.eventListener != null) player.removeListener(this.eventListener);
            if (eventListener != null) player.addListener(eventListener);
        }
        this.eventListener = eventListener;
    }

    public PlaybackInfo getLatestPlaybackInfo() {
        if (player != null) latestPlaybackInfo = new PlaybackInfo(player.getCurrentPosition());
        return latestPlaybackInfo;
    }
}
