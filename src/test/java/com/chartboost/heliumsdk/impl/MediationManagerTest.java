/*
 * Tests MediationManager: parsing placements into MediationBids, and batches that wait for their
 * pre-caching bids, time out, and post a report. A local HttpServer receives each batch report and
 * queues its body. PartnerManager gets one set-up BasePartnerProxy per partner, and a finished
 * batch hands its identifier to the finished queue. Tests therefore wait on the two queues with
 * time limits instead of sleeping.
 */
package com.chartboost.heliumsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationManagerTest {
    /**
     * Placement JSON in the single-quoted form org.json accepts. INTER has one batch of two line
     * items, admob at priority 1 then applovin at priority 2.
     */
    static final String INTER = "{helium_placement:'inter', type:'interstitial', batches:[{priority:1, line_items:["
            + "{partner_id:'admob', partner_placement:'am-1', line_item_id:'li-1', priority:1},"
            + "{partner_id:'applovin', partner_placement:'al-1', line_item_id:'li-2', priority:2}]}]}";
    static final String REWARD = "{helium_placement:'reward', type:'rewarded', batches:[{priority:2, line_items:["
            + "{partner_id:'admob', partner_placement:'am-2', line_item_id:'li-3', priority:1}]}]}";

    final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    final BlockingQueue<AdIdentifier> finished = new LinkedBlockingQueue<>();
    final PartnerManager partnerManager = new PartnerManager(new PartnerManagerHost() {});
    HttpServer server;
    MediationManager manager;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the report
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/batch", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        HeliumSdk.start(RuntimeEnvironment.getApplication(), "app", null);
        HeliumSdk.setBatchReportUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/batch");
        // Set to 20 so batches in the first test finish by loading; the timeout test lowers it to
        // 1.
        HeliumConfig.nonProgBatchTimeout = 20;
        manager = new MediationManager(new RequestDispatcher(), partnerManager);
        for (String partner : new String[] {"admob", "applovin"}) {
            BasePartnerProxy proxy = new BasePartnerProxy(new PartnerConfig(partner, new HashMap<>()), partnerManager.proxyListener);
            partnerManager.proxies.put(partner, proxy);
            // Each proxy is set up before any bid is loaded on it.
            proxy.setUp();
        }
    }

    @After
    public void stop() {
        // The manager is taken off the default EventBus, so a later test's manager is the only one
        // receiving events.
        EventBus.getDefault().unregister(manager);
        server.stop(0);
    }

    static JSONObject placements(String... placements) throws Exception {
        // Wraps placement objects in the shape parsePlacements reads, with company id co.
        return new JSONObject("{company_id:'co', placements:[" + String.join(",", placements) + "]}");
    }

    // Starts a batch of the inter placement's bids as the SDK's caller does
    void startBatch(List<MediationBid> bids) {
        for (MediationBid bid : bids) {
            bid.isPreCachingBid = true;
        }
        // The batch is keyed by the first bid's identifier and takes a copy of the list. When it
        // finishes, it hands that identifier to the finished queue.
        MediationManager.PlacementBatch batch = manager.new PlacementBatch(bids.get(0).adIdentifier, new ArrayList<>(bids), (BatchFinishedHandler) finished::add);
        manager.batches.put(batch.identifier, batch);
        // Runs the scheduler task on this thread instead of through a timer.
        new BatchTimeoutScheduler(manager, batch).run();
    }

    @Test
    public void batchPreCachesItsBidsAndReportsWhenAllAreIn() throws Exception {
        MediationManager.parsePlacements(manager, placements(INTER, REWARD));
        assertEquals("co", HeliumConfig.companyId);
        List<MediationBid> bids = manager.mediatedPlacements;
        // Three bids in parse order: the two inter line items, then reward. reward's priority 2
        // comes from its batch priority, while bids[1]'s batchOrder 2 comes from its line item's
        // priority.
        assertEquals(3, bids.size());
        MediationBid reward = bids.get(2);
        // The rewarded placement gets AdIdentifier type 1 and the interstitial one type 0, as
        // checked below.
        assertEquals(new AdIdentifier(1, "reward"), reward.adIdentifier);
        assertEquals("am-2", reward.partnerPlacementName);
        assertEquals(2, reward.priority);
        assertEquals(2, bids.get(1).batchOrder);

        List<MediationBid> inter = bids.subList(0, 2);
        startBatch(inter);
        for (MediationBid bid : inter) {
            partnerManager.loadBid(bid);
        }

        // Loading both bids ends the batch well before the 20 timeout; it is then removed from
        // batches and both bids are ready.
        assertEquals(new AdIdentifier(0, "inter"), finished.poll(5, TimeUnit.SECONDS));
        assertTrue(bids.get(0).ready && bids.get(1).ready);
        assertTrue(manager.batches.isEmpty());
        // The report lists bids in line-item order, so index 1 is li-2, the applovin bid.
        JSONObject report = new JSONObject(reports.poll(5, TimeUnit.SECONDS));
        assertEquals("inter", report.getString("helium_placement"));
        JSONArray reported = report.getJSONArray("bids");
        assertEquals("li-2", reported.getJSONObject(1).getString("line_item_id"));
        assertTrue(reported.getJSONObject(1).getBoolean("ready"));
    }

    @Test
    public void batchTimesOutWithBidsMissing() throws Exception {
        HeliumConfig.nonProgBatchTimeout = 1;
        MediationManager.parsePlacements(manager, placements(INTER));
        MediationBid answered = manager.mediatedPlacements.get(0);
        MediationBid missing = manager.mediatedPlacements.get(1);
        startBatch(manager.mediatedPlacements);
        partnerManager.loadBid(answered);
        // Only one of the two bids has answered and the timeout is 1, so the batch is still open
        // after 300 ms and ends within the next 5 s wait.
        assertNull(finished.poll(300, TimeUnit.MILLISECONDS));

        assertEquals(answered.adIdentifier, finished.poll(5, TimeUnit.SECONDS));
        assertTrue(answered.ready);
        assertNull(answered.error);
        assertFalse(missing.ready);
        // The unanswered bid ends not ready, with error code 7 and an end time, and the report
        // carries the same code.
        assertEquals(7, missing.error.getCode());
        assertTrue(missing.loadTimePartnerEnd > 0);
        JSONObject report = new JSONObject(reports.poll(5, TimeUnit.SECONDS));
        assertEquals(7, report.getJSONArray("bids").getJSONObject(1).getInt("error_code"));
    }

    @Test
    public void parsingStopsAtAnUnsupportedTypeOrBadJson() throws Exception {
        // The banner placement stops parsing, so REWARD after it is dropped and only INTER's two
        // bids remain.
        MediationManager.parsePlacements(manager, placements(INTER, "{helium_placement:'b', type:'banner', batches:[]}", REWARD));
        assertEquals(2, manager.mediatedPlacements.size());

        // A placement without batches also stops parsing there. The count is still 2 after the
        // second call, not 4, so the list is rebuilt on each parse rather than appended to.
        MediationManager.parsePlacements(manager, placements(INTER, "{helium_placement:'b', type:'rewarded'}", REWARD));
        assertEquals(2, manager.mediatedPlacements.size());
        assertEquals("al-1", manager.mediatedPlacements.get(1).partnerPlacementName);
    }
}
