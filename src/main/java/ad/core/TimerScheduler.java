/*
 * Calls every registered Tickable on a background Timer while the view is open. onOpen starts
 * ticking at once and then every intervalMs; onClose cancels it.
 */
package ad.core;

import android.util.SparseArray;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler implements ViewStateListener {
    private final int intervalMs;
    private Timer timer;

    private SparseArray<Tickable> tickables = new SparseArray<>();

    public TimerScheduler(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    /**
     * Ids follow the number of entries: 0, 1, 2 and so on. The tick loop reads entries by these
     * indices.
     */
    public int addTickable(Tickable tickable) {
        int id = tickables.size();
        tickables.put(id, tickable);
        return id;
    }

    @Override
    public void onOpen() {
        // Cancels any running timer first, so repeated opens leave only one timer ticking.
        onClose();
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                for (int i = 0; i < tickables.size(); i++) {
                    tickables.get(i).tick();
                }
            }
        };
        timer.schedule(timerTask, 0, intervalMs);
    }

    @Override
    public void onClose() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
