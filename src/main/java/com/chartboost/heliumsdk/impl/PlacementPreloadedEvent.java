package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;

/**
 * Posted when a pre-caching bid has loaded, or failed to with its error.
 */
public class PlacementPreloadedEvent {
    public final Bid bid;
    public final HeliumAdError error;

    public PlacementPreloadedEvent(Bid bid, HeliumAdError error) {
        this.bid = bid;
        this.error = error;
    }
}
