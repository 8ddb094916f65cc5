/*
 * Ad listener that is also told the current time on each frame.
 */
package ad.core;

public interface FrameListener extends AdListener {
    void onFrame(int currentTime);
}
