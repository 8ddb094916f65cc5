/*
 * Callback receiving the current position, a completion flag, the total time and the completion
 * position.
 */
package ad.core;

public interface ViewProgressListener {
    void onViewProgress(int currentPos, boolean viewCompleteFlag, int totalTime, int viewCompletePosition);
}
