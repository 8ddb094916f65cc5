/*
 * Playback contract driven by FullscreenController: an interruptible blocking prepare, start,
 * pause, stop, release, restart and mute, plus queries for position, duration, buffering and video
 * size.
 */
package ad.core;

public interface VideoPlayer {
    void prepare() throws InterruptedException;

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int getBufferedPercent();

    int getVideoHeight();

    int getVideoWidth();

    void mute();

    boolean isPrepared();

    void restart();

    void setSize(int width, int height);
}
