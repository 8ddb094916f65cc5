/*
 * Frame listener that ignores each frame and inherits its other callbacks from EmptyAdListener.
 */
package ad.core;

public class DefaultFrameListener extends EmptyAdListener implements FrameListener {
    @Override
    public void onFrame(int currentTime) {
        // Do nothing
    }
}
