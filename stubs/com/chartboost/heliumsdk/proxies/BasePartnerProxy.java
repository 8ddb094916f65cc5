// Stand-in for Chartboost Helium's BasePartnerProxy (a partner ad network's adapter): a plain
// partner whose setUp makes it ready and whose load answers loaded, both told to its listener.
package com.chartboost.heliumsdk.proxies;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.impl.AdIdentifier;
import com.chartboost.heliumsdk.impl.PartnerConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class BasePartnerProxy {
    public interface PartnerProxyListener {
        void onPartnerProxySetupComplete(PartnerConfig partnerConfig, HeliumAdError error);

        void onPartnerProxyLoadedAd(Bid bid, HeliumAdError error);

        void onPartnerProxyShowedAd(AdIdentifier adIdentifier, HeliumAdError error);

        void onPartnerProxyClickedAd(AdIdentifier adIdentifier, HeliumAdError error);

        void onPartnerProxyClosedAd(AdIdentifier adIdentifier, HeliumAdError error);

        void onPartnerProxyRewarded(AdIdentifier adIdentifier, String reward, HeliumAdError error);
    }

    // 0 not set up, 1 setting up, 2 ready, 3 failed
    public int setupState;
    public long setupTime;
    public final PartnerConfig partnerConfig;
    public final PartnerProxyListener listener;
    // interstitial (0) and rewarded (1)
    public final Set<Integer> supportedAdTypes = new HashSet<>(Arrays.asList(0, 1));
    public Integer gdpr;
    public Boolean ccpa;
    private final Set<String> loadedPlacements = new HashSet<>();

    public BasePartnerProxy(PartnerConfig partnerConfig, PartnerProxyListener listener) {
        this.partnerConfig = partnerConfig;
        this.listener = listener;
    }

    public void setGDPR(Integer gdpr) {
        this.gdpr = gdpr;
    }

    public void setCCPA(Boolean ccpa) {
        this.ccpa = ccpa;
    }

    public void setUp() {
        setupState = 2;
        listener.onPartnerProxySetupComplete(partnerConfig, null);
    }

    public boolean isReady() {
        return setupState == 2;
    }

    public boolean readyToShow(Bid bid) {
        return loadedPlacements.contains(bid.partnerPlacementName);
    }

    public void load(Bid bid) {
        loadedPlacements.add(bid.partnerPlacementName);
        listener.onPartnerProxyLoadedAd(bid, null);
    }

    public String extractPartnerPlacementName(String partnerPlacement) {
        return partnerPlacement;
    }
}
