/*
 * Work unit that a TimerScheduler calls repeatedly through tick.
 */
package ad.core;

public interface Tickable {
    void tick();
}
