// Stand-in for maio's future list (jp.maio.sdk.android.o): a() waits for every added task.
package jp.maio.sdk.android;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class o {
    private final ArrayList<Future<?>> futures = new ArrayList<>();

    public void add(Future<?> future) {
        futures.add(future);
    }

    public void a() throws InterruptedException, ExecutionException {
        for (Future<?> future : futures) {
            future.get();
        }
    }
}
