/*
 * Robolectric tests of AdCacheManager and AdSlot. The first follows one zone from preparing and
 * preloading to showing, clearing and stopping; the second checks that an empty zone's failure
 * reaches only its own listener. MaioFixtures.init runs first in each test so that files resolve
 * under the current application.
 */
package ad.core;

import static ad.core.MaioFixtures.fake;
import static ad.core.MaioFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.maio.sdk.android.AdFullscreenActivity;
import jp.maio.sdk.android.av;

@RunWith(RobolectricTestRunner.class)
public class AdCacheManagerTest {
    /**
     * Writes a sized movie file at the path clearZone is expected to delete; setLength sets the
     * size without writing any content.
     */
    private File video(int originZoneId) throws Exception {
        File file = MaioFixtures.file("WebApiManager/videos/" + originZoneId + "/movie.mp4");
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(2500000);
        }
        return file;
    }

    @Test
    public void preparesPreloadsShowsStopsAndClearsZones() throws Exception {
        MaioFixtures.init();
        CallbackRegistry.clear();
        av adInfo = AdCacheManager.prepareVideo("zoneA", true);
        assertSame(adInfo, AdCacheManager.getCurrent());
        AdSlot slot = new AdSlot("zoneA", adInfo);
        // Nothing is preloaded yet, so the slot reports that it cannot show.
        assertFalse(slot.canShow());

        int originZoneId = adInfo.f.get("zoneA").g().o().b_3;
        AdCacheManager.preloadZone(adInfo, originZoneId, 0);
        // waitFor idles the main looper and polls until preloading has made the slot showable.
        waitFor(slot::canShow);
        assertFalse(slot.canShowFor("zoneB"));
        slot.show();
        // Robolectric records started activities instead of launching them, so the intent from
        // show is read back here.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdFullscreenActivity.class.getName(), started.getComponent().getClassName());

        File movie = video(originZoneId);
        assertEquals(2, AdCacheManager.getCacheSize());
        AdCacheManager.clearZone(adInfo, originZoneId);
        assertFalse(movie.exists());
        assertFalse(slot.canShow());

        // With the registry entry removed, initCache alone must make the slot showable again;
        // stopAll then turns it off.
        CallbackRegistry.remove(originZoneId);
        AdCacheManager.initCache(adInfo);
        assertTrue(slot.canShow());
        AdCacheManager.stopAll(adInfo);
        assertFalse(slot.canShow());

        video(originZoneId);
        AdCacheManager.clearCache();
        assertEquals(0, AdCacheManager.getCacheSize());
    }

    @Test
    public void anEmptyZoneFailsAsNetworkToItsListener() throws Exception {
        MaioFixtures.init();
        List<String> events = new CopyOnWriteArrayList<>();
        new AdSlot("", null).setListener(fake(AdListener.class, events));
        new AdSlot("zoneA", null).setListener(fake(AdListener.class, events));
        // The empty zone yields no ad info and leaves no current one.
        assertNull(AdCacheManager.prepareVideo("", false));
        assertNull(AdCacheManager.getCurrent());
        waitFor(() -> !events.isEmpty());
        assertEquals("onFailed[NETWORK, ]", events.get(0));
        // A single event shows that the listener of the zoneA slot was not told of the failure.
        assertEquals(1, events.size());
    }
}
