// Stand-in for Chartboost Helium's Bid: one ad to load on a partner, with its load times and error.
package com.chartboost.heliumsdk.domain;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.impl.AdIdentifier;

import java.util.Timer;

public class Bid {
    public final AdIdentifier adIdentifier;
    public final String partnerName;
    public final String partnerPlacementName;
    public boolean isPreCachingBid;
    public long loadTimePartnerStart;
    public long loadTimePartnerEnd;
    public HeliumAdError error;
    public Timer timeOut = new Timer(true);

    public Bid(AdIdentifier adIdentifier, String partnerName, String partnerPlacementName) {
        this.adIdentifier = adIdentifier;
        this.partnerName = partnerName;
        this.partnerPlacementName = partnerPlacementName;
    }

    public boolean isMediation() {
        return false;
    }
}
