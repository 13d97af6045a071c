// Replacement for Toro's ToroPlayer (im.ene.toro): a view holder with a player that a Container
// drives.
package im.ene.toro;

import android.view.View;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.widget.Container;

public interface ToroPlayer {

    View getPlayerView();

    PlaybackInfo getCurrentPlaybackInfo();

    void initialize(Container container, PlaybackInfo playbackInfo);

    void play();

    void pause();

    boolean isPlaying();

    void release();

    /** Whether the player asks to play where it is now. */
    boolean wantsToPlay();

    /** Rank among the players of a Container; selectors prefer lower values. */
    int getPlayerOrder();

    /** Called each time the Container settles after layout or scrolling. */
    void onSettled(Container container);
}
