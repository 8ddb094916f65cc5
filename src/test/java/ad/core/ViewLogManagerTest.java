/*
 * Tests ViewLogManager against the local server from MaioFixtures: adding logs, refusing
 * duplicates, sending, saving across a restart and dropping expired logs. Each test instance uses
 * its own zone name, so logs from other tests, whether in memory or saved, are not counted.
 */
package ad.core;

import static ad.core.MaioFixtures.logBodies;
import static ad.core.MaioFixtures.url;
import static ad.core.MaioFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.ThreadPoolExecutor;

import jp.maio.sdk.android.as;

@RunWith(RobolectricTestRunner.class)
public class ViewLogManagerTest {
    private final String zone = "zone" + System.nanoTime();

    private as log(String body, boolean skipped, boolean sent, Date date) {
        return new as(zone, "30", "3", "12.0", skipped, zone + body, body, sent, date);
    }

    /** Stops the running manager and starts a new one, as a new process would. */
    private ViewLogManager restart(ViewLogManager running) throws Exception {
        // Cancels the manager's timer by reflection, so it does not run again once the singleton
        // is replaced.
        Field timer = ViewLogManager.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(running)).cancel();
        // a send that is under way saves the logs when it ends
        waitFor(() -> ((ThreadPoolExecutor) AsyncUtil.cachedExecutor).getActiveCount() == 0);
        Field instance = ViewLogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ViewLogManager.getInstance(url("/log"), 1);
    }

    @Test
    public void keepsSendsSavesAndReloadsViewLogs() throws Exception {
        ViewLogManager logs = MaioFixtures.init();
        Date start = new Date(System.currentTimeMillis() - 1000);
        as accepted = log("a=1", false, false, new Date());
        as refused = log("fail=1", false, false, new Date());
        assertTrue(logs.addViewLog(accepted, 60));
        assertTrue(logs.addViewLog(log("skip=1", true, false, new Date()), 60));
        assertTrue(logs.addViewLog(refused, 60));
        // A second log with the same zone and body as accepted is turned away.
        assertFalse(logs.addViewLog(log("a=1", false, false, new Date()), 60));
        // Three adds succeeded, but only two count for this zone since start.
        assertEquals(2, logs.countViewLogs(start, zone));

        waitFor(() -> accepted.e && logBodies.contains("fail=1"));
        assertTrue(logBodies.contains("a=1"));
        // The server's 500 for the fail=1 body leaves refused.e false, while accepted.e turns true
        // after its 200.
        assertFalse(refused.e);

        // The rebuilt manager still counts both, so the logs were saved and then reloaded.
        assertEquals(2, restart(logs).countViewLogs(start, zone));
    }

    @Test
    public void dropsOnlyExpiredSentLogs() throws Exception {
        ViewLogManager logs = MaioFixtures.init();
        Date old = new Date(System.currentTimeMillis() - 2 * 3600 * 1000);
        logs.addViewLog(log("fail=old", false, false, old), 60);
        logs.addViewLog(log("b=old", false, true, old), 60);
        assertEquals(2, logs.countViewLogs(new Date(0), zone));
        assertTrue(logs.isExpired(new Date(), zone));

        // A third add leaves the count at 2, so one of the two old logs was dropped.
        logs.addViewLog(log("fail=new", false, false, new Date()), 60);
        assertEquals(2, logs.countViewLogs(new Date(0), zone));
        assertFalse(logs.isExpired(old, zone));
        // A zone with no logs counts as expired, even for the earliest date.
        assertTrue(logs.isExpired(new Date(0), "zoneWithoutLogs"));
    }
}
