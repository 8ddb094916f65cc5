/*
 * Shared static concurrency handles: a Handler on the main looper for posting work to the UI
 * thread, an unbounded cached thread pool, and a fixed ten-thread pool.
 */
package ad.core;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncUtil {
    /**
     * Built at class load; getMainLooper works from any thread, so first use need not be on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * At most ten tasks run at once; further submissions wait in an unbounded queue.
     */
    public static final ExecutorService workerPool = Executors.newFixedThreadPool(10);

    private static final String TAG = "b0";
    private static final Timer timer = new Timer();
    private static final TimerTask idleTask = new TimerTask() {
        @Override
        public void run() {
        }
    };
}
