// Replacement for Toro's Container: a RecyclerView that, each time layout or scrolling settles,
// lets its PlayerSelector pick among the attached ToroPlayer view holders that want to play, then
// initializes and plays those and pauses the others. A player is released when its view holder
// is detached; its playback info is kept so it resumes where it stopped.
package im.ene.toro.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import im.ene.toro.PlayerSelector;
import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

public class Container extends RecyclerView {

    private PlayerSelector playerSelector = PlayerSelector.DEFAULT;
    /** Players initialized and not yet released. */
    private final Set<ToroPlayer> active = new LinkedHashSet<>();
    /** Playback info of released players, by player order. */
    private final Map<Integer, PlaybackInfo> infos = new HashMap<>();
    private final Runnable settle = this::settle;

    public Container(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerSelector(PlayerSelector playerSelector) {
        this.playerSelector = playerSelector;
        settle();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        removeCallbacks(settle);
        post(settle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // a scroll made by code, not by touch or fling, ends without a change of scroll state
        if (getScrollState() == SCROLL_STATE_IDLE) {
            removeCallbacks(settle);
            post(settle);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) settle();
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        ViewHolder holder = getChildViewHolder(child);
        if (holder instanceof ToroPlayer) release((ToroPlayer) holder);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settle);
        for (ToroPlayer player : new ArrayList<>(active)) release(player);
        super.onDetachedFromWindow();
    }

    private void release(ToroPlayer player) {
        if (!active.remove(player)) return;
        if (player.getPlayerOrder() != NO_POSITION) {
            infos.put(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
        }
        player.pause();
        player.release();
    }

    private void settle() {
        if (getScrollState() != SCROLL_STATE_IDLE) return;
        List<ToroPlayer> all = new ArrayList<>();
        List<ToroPlayer> candidates = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof ToroPlayer) {
                ToroPlayer player = (ToroPlayer) holder;
                all.add(player);
                if (player.wantsToPlay()) candidates.add(player);
            }
        }
        Collections.sort(candidates, (a, b) -> Integer.compare(a.getPlayerOrder(), b.getPlayerOrder()));
        Collection<ToroPlayer> chosen = playerSelector.select(this, candidates);
        for (ToroPlayer player : active) {
            if (!chosen.contains(player) && player.isPlaying()) player.pause();
        }
        for (ToroPlayer player : chosen) {
            if (active.add(player)) player.initialize(this, infos.remove(player.getPlayerOrder()));
            if (!player.isPlaying()) player.play();
            // still not playing: the player was released from outside, so it starts anew
            if (!player.isPlaying()) {
                player.initialize(this, null);
                player.play();
            }
        }
        for (ToroPlayer player : all) player.onSettled(this);
    }
}
