/*
 * Tests PartnerManager: how loadBid routes a bid to a partner proxy and answers with an
 * AdLoadedEvent, how proxy callbacks become ad events, and how setup progress and setup timeouts
 * are reported. Events subscribes to the default EventBus and queues everything it gets, so each
 * check polls the next event with a 5 s limit, and the order of posts is part of what is tested.
 * proxy adds a partner proxy as it is first built; ready also runs a PartnerSetupTask on it.
 */
package com.chartboost.heliumsdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.HashMap;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PartnerManagerTest {
    public static class Events {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        @Subscribe public void on(AdLoadedEvent event) { received.add(event); }
        @Subscribe public void on(AdShownEvent event) { received.add(event); }
        @Subscribe public void on(AdClickedEvent event) { received.add(event); }
        @Subscribe public void on(AdClosedEvent event) { received.add(event); }
        @Subscribe public void on(AdRewardedEvent event) { received.add(event); }
        @Subscribe public void on(SdkStartedEvent event) { received.add(event); }
    }

    final Events events = new Events();
    final PartnerManager manager = new PartnerManager(new PartnerManagerHost() {});
    final AdIdentifier reward = new AdIdentifier(1, "reward");

    @Before
    public void register() {
        EventBus.getDefault().register(events);
        // The field is static, so every test sets it again; 30 keeps loads from timing out except
        // where a test lowers it.
        PartnerManager.loadTimeoutSeconds = 30;
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    BasePartnerProxy proxy(String partner) {
        BasePartnerProxy proxy = new BasePartnerProxy(new PartnerConfig(partner, new HashMap<>()), manager.proxyListener);
        manager.proxies.put(partner, proxy);
        return proxy;
    }

    BasePartnerProxy ready(String partner) {
        BasePartnerProxy proxy = proxy(partner);
        // doInBackground is called on this thread instead of executing the task, so the proxy is
        // set up by the time ready returns.
        new PartnerManager.PartnerSetupTask(proxy, 1, Boolean.FALSE).doInBackground();
        return proxy;
    }

    @SuppressWarnings("unchecked")
    <T> T next() throws InterruptedException {
        return (T) events.received.poll(5, TimeUnit.SECONDS);
    }

    // The code of the error the load was answered with, 0 for none
    int load(Bid bid) throws InterruptedException {
        manager.loadBid(bid);
        AdLoadedEvent loaded = next();
        // Every load, failed or not, answers with exactly one AdLoadedEvent for the bid's
        // identifier.
        assertEquals(bid.adIdentifier, loaded.adIdentifier);
        return loaded.error == null ? 0 : loaded.error.getCode();
    }

    @Test
    public void loadsABidAndTurnsProxyCallbacksIntoEvents() throws Exception {
        ready("admob");
        Bid bid = new Bid(reward, "admob", "am-1");
        assertEquals(0, load(bid));
        // A load that reaches the partner stamps both a start and an end time.
        assertTrue(bid.loadTimePartnerStart > 0);
        assertTrue(bid.loadTimePartnerEnd >= bid.loadTimePartnerStart);

        manager.proxyListener.onPartnerProxyShowedAd(reward, null);
        assertEquals(reward, this.<AdShownEvent>next().adIdentifier);
        manager.proxyListener.onPartnerProxyClickedAd(reward, null);
        assertEquals(reward, this.<AdClickedEvent>next().adIdentifier);
        manager.proxyListener.onPartnerProxyRewarded(reward, "10 coins", null);
        assertEquals("10 coins", this.<AdRewardedEvent>next().reward);
        manager.proxyListener.onPartnerProxyClosedAd(reward, null);
        assertEquals(reward, this.<AdClosedEvent>next().adIdentifier);
        // A lost identifier is logged, not posted
        manager.proxyListener.onPartnerProxyShowedAd(null, null);
        // Nothing is posted, so the immediate poll finds the queue empty.
        assertNull(events.received.poll());
    }

    @Test
    public void loadBidBranchesAnswerWithTheirErrors() throws Exception {
        ready("admob");
        proxy("applovin");
        // Each branch answers with its own code: 11 for a partner with no proxy, 13 for a banner
        // identifier, and 7 for a proxy that was added but never set up.
        assertEquals(11, load(new Bid(reward, "unknown", "x")));
        assertEquals(13, load(new Bid(new AdIdentifier(2, "banner"), "admob", "am-1")));
        assertEquals(7, load(new Bid(reward, "applovin", "al-1")));
        Bid mediated = new MediationBid(reward, "admob", "am-1", "li-1", 1, 1);
        // A MediationBid on the ready admob proxy is also answered with 7, and no partner load
        // starts for it, so its start time stays 0.
        assertEquals(7, load(mediated));
        assertEquals(0, mediated.loadTimePartnerStart);

        assertEquals(0, load(new Bid(reward, "admob", "am-1")));
        // Already loaded on the partner: answered at once, with no new partner load
        Bid again = new Bid(reward, "admob", "am-1");
        assertEquals(0, load(again));
        // The identical second load is answered without a partner call, so its start time is never
        // set.
        assertEquals(0, again.loadTimePartnerStart);
    }

    @Test
    public void loadTimesOutWhenThePartnerDoesNotAnswer() throws Exception {
        PartnerManager.loadTimeoutSeconds = 1;
        // Its load does nothing, so only the 1 s load timeout can answer the bid.
        BasePartnerProxy silent = new BasePartnerProxy(new PartnerConfig("vungle", new HashMap<>()), manager.proxyListener) {
            @Override
            public void load(Bid bid) {
            }
        };
        // Set directly to 2 instead of running a setup task.
        silent.setupState = 2;
        manager.proxies.put("vungle", silent);
        assertEquals(7, load(new Bid(reward, "vungle", "v-1")));
    }

    @Test
    public void setupReportsStartAndTimesOutPartnersStillSettingUp() throws Exception {
        // A daemon Timer does not keep the test JVM running.
        manager.setupTimeout = new Timer(true);
        BasePartnerProxy slow = proxy("admob");
        slow.setupState = 1;
        BasePartnerProxy chartboost = ready("chartboost");

        // Setting up chartboost posts a start event for it, with no error and done false, while
        // admob is still setting up.
        SdkStartedEvent started = next();
        assertNull(started.error);
        assertEquals("chartboost", started.partnerConfig.partnerName);
        assertFalse(started.done);

        // Running the timeout task by hand moves admob from state 1 to 3 and leaves chartboost
        // ready. It then posts a final event with error 7, no partner config and done true.
        new SetupTimeoutTask(manager).run();
        assertEquals(3, slow.setupState);
        assertTrue(chartboost.isReady());
        SdkStartedEvent timedOut = next();
        assertEquals(7, timedOut.error.getCode());
        assertNull(timedOut.partnerConfig);
        assertTrue(timedOut.done);
    }
}
