/*
 * Covers DeviceInfo, DateParser, QueryParams and Md5Util. The DeviceInfo tests call
 * MaioFixtures.init before DeviceInfo.init, so AppContext holds the current application. One of
 * them replaces the advertising id lookup with a throwing Robolectric shadow, to check that the
 * failure stays inside DeviceInfo.
 */
package ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.ParseException;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MaioHelpersTest {
    /**
     * On an 800 by 400 dp landscape screen, the reported width must still be the shorter side.
     */
    @Test
    @Config(qualifiers = "w800dp-h400dp-land")
    public void deviceInfoKeepsThePortraitWidthInLandscape() throws Exception {
        MaioFixtures.init();
        DeviceInfo.init();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), DeviceInfo.getPackageName());
        assertTrue(DeviceInfo.getScreenWidth() > 0);
        assertTrue(DeviceInfo.getScreenWidth() < DeviceInfo.getScreenHeight());
    }

    /** A lookup that fails with an illegal state, as Play services may on the worker thread. */
    @Implements(value = AdvertisingIdClient.class, isInAndroidSdk = false)
    public static class IllegalStateAdvertisingIdClient {
        /**
         * volatile so that the test thread sees which thread ran the lookup once that thread has
         * written it.
         */
        static volatile Thread worker;

        @Implementation
        protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
            worker = Thread.currentThread();
            throw new IllegalStateException("not connected");
        }
    }

    /**
     * isInAndroidSdk = false and instrumentedPackages let Robolectric apply the shadow to a Play
     * services class outside the Android SDK.
     */
    @Test
    @Config(shadows = IllegalStateAdvertisingIdClient.class, instrumentedPackages = "com.google.android.gms.ads.identifier")
    public void deviceInfoOutlivesAFailedAdvertisingIdLookup() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that no thread caught, so a crash on the lookup thread fails the
        // test instead of passing unseen; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            MaioFixtures.init();
            DeviceInfo.init();
            MaioFixtures.waitFor(() -> IllegalStateAdvertisingIdClient.worker != null);
            // Waits for the lookup thread to end, so any uncaught exception has reached the
            // handler before the assertions run.
            IllegalStateAdvertisingIdClient.worker.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(0, uncaught.size());
        // A failed lookup leaves the advertising id as an empty string.
        assertEquals("", DeviceInfo.getAdvertisingId());
    }

    @Test
    public void dateParserReadsZAndOffsetFormsAndRefusesOthers() throws Exception {
        assertEquals(1504515685000L, DateParser.parseIsoDate("2017-09-04T09:01:25Z").getTimeInMillis());
        // The +09:00 time is nine hours ahead of the Z one, so both give the same epoch
        // milliseconds.
        assertEquals(1504515685000L, DateParser.parseIsoDate("2017-09-04T18:01:25+09:00").getTimeInMillis());
        assertThrows(ParseException.class, () -> DateParser.parseIsoDate("2017-09-04"));
        // A date alone, or a time without a zone, is refused with ParseException.
        assertThrows(ParseException.class, () -> DateParser.parseIsoDate("2017-09-04T09:01:25"));
    }

    @Test
    public void queryParamsParseAndWriteBack() {
        QueryParams params = new QueryParams("view_time=12.5&token=a=b&flag&=x");
        assertEquals(12.5f, params.getFloat("view_time"), 0f);
        // Only the first = splits a pair, so token's value is a=b, and putString answers the value
        // it replaced.
        assertEquals("a=b", params.putString("token", null));
        params.putInt("n", 3);
        // toString writes the params back as a query that parses again and keeps the added n.
        QueryParams written = new QueryParams(params.toString());
        assertEquals(3f, written.getFloat("n"), 0f);
        // A key written with no value reads as false, while a key that was never written throws
        // NoSuchElementException.
        assertFalse(written.getBoolean("flag"));
        assertThrows(NoSuchElementException.class, () -> written.getBoolean("view_completed"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc"));
        assertNull(Md5Util.md5(null));
    }
}
