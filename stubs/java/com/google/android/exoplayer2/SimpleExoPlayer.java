// Stand-in for ExoPlayer's SimpleExoPlayer: a player that keeps the state, position and
// listeners of one media item without decoding or sounding it. Listeners are told of changes on the main looper.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    /** Position at {@link #since}, or the whole position while not running. */
    private long position;
    private long since = -1;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Nothing is sounded here, so there is no volume to change. */
    public void setVolume(float volume) {
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            position = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            runClock();
            int state = this.state;
            handler.post(() -> {
                for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
            });
        }
    }

    public int getPlaybackState() {
        return state;
    }

    /** Milliseconds played since prepare or the last seek; time runs while ready and playing. */
    public long getCurrentPosition() {
        return since < 0 ? position : position + SystemClock.elapsedRealtime() - since;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        runClock();
    }

    /** Loads the media at uri: BUFFERING at once, then READY on the main looper. */
    public void prepare(Uri uri) {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setState(STATE_BUFFERING);
        handler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(new Timeline(), null);
                listener.onLoadingChanged(true);
            }
        });
        handler.post(() -> {
            for (EventListener listener : listeners) listener.onLoadingChanged(false);
            setState(STATE_READY);
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void setState(int state) {
        if (this.state == state) return;
        position = getCurrentPosition();
        this.state = state;
        runClock();
        boolean playWhenReady = this.playWhenReady;
        handler.post(() -> {
            for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
        });
    }

    private void runClock() {
        since = playWhenReady && state == STATE_READY ? SystemClock.elapsedRealtime() : -1;
    }
}
