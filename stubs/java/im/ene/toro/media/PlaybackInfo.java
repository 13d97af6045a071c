// Replacement for Toro's PlaybackInfo: where a player's playback stands, to resume it later.
package im.ene.toro.media;

public class PlaybackInfo {

    private final long resumePosition;

    public PlaybackInfo() {
        this(0);
    }

    public PlaybackInfo(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    public long getResumePosition() {
        return resumePosition;
    }
}
