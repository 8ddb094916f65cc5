/*
 * Drives FullscreenController, AdEventHandler, VideoAdActivity and TimerScheduler with fakes from
 * MaioFixtures. The checks cover what reaches the AdListener set on AdManager.instance for a zone,
 * the fake player, the overlay and state listeners, and the activities that were started. Tests
 * idle the main looper before asserting, so any calls queued there have run.
 */
package ad.core;

import static ad.core.MaioFixtures.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import jp.maio.sdk.android.AdFullscreenActivity;
import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.bl;

@RunWith(RobolectricTestRunner.class)
public class FullscreenControllerTest {
    @Test
    public void drivesThePlayerAndReportsStartAndFinishOnce() throws Exception {
        MaioFixtures.init();
        List<String> events = new CopyOnWriteArrayList<>();
        List<String> player = new ArrayList<>();
        List<String> overlay = new ArrayList<>();
        List<String> state = new ArrayList<>();
        AdManager.instance.setListener(fake(AdListener.class, events), "zoneF");
        AdFullscreenActivity activity = Robolectric.buildActivity(AdFullscreenActivity.class).setup().get();
        // The fake player answers 30000 for getDuration, 12900 for getCurrentPosition and 25 for
        // getVideoWidth, and records every call it gets in player.
        FullscreenController controller = new FullscreenController(activity,
                fake(VideoPlayer.class, player, "getDuration", 30000, "getCurrentPosition", 12900, "getVideoWidth", 25),
                fake(ViewProgressListener.class, overlay), fake(ViewStateListener.class, state),
                new bl("zoneF", new ArrayList<>()));

        // getPosition answers the fake's getDuration value, not its 12900 current position.
        assertEquals(30000, controller.getPosition());
        controller.onStart();
        // A second onStart starts the player again but reports no second start to the listener.
        controller.onStart();
        controller.setMuted(false);
        // Each setMuted call updates the overlay, and between them the finish is reported once.
        controller.setMuted(true);
        controller.onClickUrl("http://127.0.0.1/click");
        controller.onFailed(FailNotificationReason.VIDEO);
        shadowOf(Looper.getMainLooper()).idle();

        // The order follows the calls: start, the finish from the setMuted calls, the click, then
        // the failure, each tagged with zoneF.
        assertEquals(Arrays.asList("onStartedAd[zoneF]", "onFinishedAd[30, false, 30, zoneF]", "onClickedAd[zoneF]",
                "onFailed[VIDEO, zoneF]"), events);
        assertEquals(2, Collections.frequency(player, "start"));
        // A position of 12900 ms reaches the overlay as 12 and 30000 as 30, in whole seconds cut
        // down; the flag matches the setMuted argument.
        assertEquals(Arrays.asList("onViewProgress[12, false, 30, 25]", "onViewProgress[12, true, 30, 25]"), overlay);
        assertEquals(Arrays.asList("onOpen", "onOpen", "onClose", "onClose"), state);
        // onClickUrl starts an intent whose data is the clicked URL.
        assertEquals("http://127.0.0.1/click",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void adEventHandlerReportsAStartAndNoClick() throws Exception {
        MaioFixtures.init();
        List<String> events = new CopyOnWriteArrayList<>();
        List<String> calls = new ArrayList<>();
        AdManager.instance.setListener(fake(AdListener.class, events), "zoneE");
        // The fake PlatformInfo labels the handler zoneE, which routes its start to the listener
        // set for zoneE, and the fake AdCallback records no call.
        new AdEventHandler(fake(AdCallback.class, calls), fake(PlatformInfo.class, null, "getLabel", "zoneE"),
                RuntimeEnvironment.getApplication()).onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onStartedAd[zoneE]"), events);
        assertEquals(Collections.emptyList(), calls);
    }

    @Test
    public void videoActivitySlidesItsOverlayAwayOnAClick() {
        VideoAdActivity activity = Robolectric.buildActivity(VideoAdActivity.class).setup().get();
        View overlay = activity.findViewById(2);
        View video = activity.findViewById(3);
        assertTrue(video instanceof VideoView);
        video.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A positive height keeps the next check from passing with both values at zero.
        assertTrue(overlay.getHeight() > 0);
        // After one second of looper time the overlay is translated down by its full height, to
        // within half a pixel.
        assertEquals(overlay.getHeight(), overlay.getTranslationY(), 0.5f);
    }

    @Test
    public void oneTimerTicksWhileTheAdPlaysAfterAResumeAndNoneAfterItFinishes() throws Exception {
        TimerScheduler scheduler = new TimerScheduler(10);
        // Six ticks must arrive while the ad plays; count keeps counting any tick that comes after
        // that.
        CountDownLatch ticks = new CountDownLatch(6);
        AtomicInteger count = new AtomicInteger();
        // addTickable answers indices in order of registration, starting at 0.
        assertEquals(0, scheduler.addTickable(ticks::countDown));
        assertEquals(1, scheduler.addTickable(count::incrementAndGet));
        AdFullscreenActivity activity = Robolectric.buildActivity(AdFullscreenActivity.class).setup().get();
        // This constructor takes the scheduler in place of a ViewStateListener.
        FullscreenController controller = new FullscreenController(activity,
                fake(VideoPlayer.class, new ArrayList<>(), "getDuration", 30000),
                fake(ViewProgressListener.class, new ArrayList<>()), scheduler, new bl("zoneT", new ArrayList<>()));

        controller.onStart();
        controller.onStart();
        assertTrue(ticks.await(5, TimeUnit.SECONDS));
        controller.setMuted(false);
        // The 50 ms sleep lets a tick that is already running end before the count is sampled. If
        // 200 ms more pass with no change, ticking stopped once setMuted(false) finished the ad.
        Thread.sleep(50);
        int afterFinish = count.get();
        Thread.sleep(200);
        assertEquals(afterFinish, count.get());
    }
}
