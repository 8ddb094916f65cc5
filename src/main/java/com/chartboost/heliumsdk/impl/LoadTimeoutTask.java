/*
 * When a Timer runs it, the task calls the manager's proxyListener with this bid and a time-out
 * error. The callback then runs on the timer's thread.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;

import java.util.TimerTask;

/**
 * Answers a bid's load with a time-out error when the partner has not answered in time.
 */
public class LoadTimeoutTask extends TimerTask {
    public final PartnerManager manager;
    public final Bid bid;

    public LoadTimeoutTask(PartnerManager manager, Bid bid) {
        this.manager = manager;
        this.bid = bid;
    }

    @Override
    public void run() {
        manager.proxyListener.onPartnerProxyLoadedAd(bid, new HeliumAdError("Load Timed out", 7));
    }
}
