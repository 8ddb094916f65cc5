/*
 * Owns the partner proxies keyed by partner name and the listener those proxies report back
 * through. Each proxy's setup runs in PartnerSetupTask. The listener times each setup; the
 * chartboost report cancels setupTimeout and posts SdkStartedEvent. loadBid hands a bid to its
 * proxy or reports a failure at once through the same listener. onPartnerProxyLoadedAd then posts
 * a PlacementPreloadedEvent for pre-caching bids or an AdLoadedEvent for the rest. Show, click,
 * close and reward callbacks become bus events, or are logged when the identifier is null.
 */
package com.chartboost.heliumsdk.impl;

import android.os.AsyncTask;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class PartnerManager {
  public final PartnerManagerHost host;
  public final Map<String, BasePartnerProxy> proxies = new HashMap<String, BasePartnerProxy>();
  public static int sdkStartTimeout;
  public static int loadTimeoutSeconds;
  public Boolean fallbackReady = Boolean.FALSE;
  public Timer setupTimeout;
  public final BasePartnerProxy.PartnerProxyListener proxyListener = new BasePartnerProxy.PartnerProxyListener() {
    @Override
    public void onPartnerProxySetupComplete(PartnerConfig partnerConfig, HeliumAdError error) {
      BasePartnerProxy basePartnerProxy = proxies.get(partnerConfig.partnerName);
      if (basePartnerProxy != null && error == null) {
        // measure time to start SDK
        basePartnerProxy.setupTime = System.nanoTime() - basePartnerProxy.setupTime;
        LogController.info(partnerConfig.partnerName + " sdk started in " + basePartnerProxy.setupTime / 1000000L + " ms");
      }

      // done unless some partner is still setting up
      boolean done = true;
      // Any proxy with setupState 1 makes done false. The flag is only published in the chartboost
      // branch below.
      for (String partnerName : proxies.keySet()) {
        BasePartnerProxy proxy = proxies.get(partnerName);
        if (proxy != null && proxy.setupState == 1) {
          done = false;
          break;
        }
      }

      // Only the chartboost report cancels setupTimeout, so that field must be assigned by then.
      // It then posts the start event carrying the done flag.
      if (partnerConfig.partnerName.equals("chartboost")) {
        setupTimeout.cancel();
        EventBus.getDefault().post(new SdkStartedEvent(error, partnerConfig, done));
      }

      if (error == null) {
        LogController.info(partnerConfig.partnerName + " setup successful");
      } else {
        LogController.error("[Helium][" + partnerConfig.displayName + "] Setup failed with reason: " + error.getMessage() + "Code: " + error.getCode());
        LogController.logEvent("", "n", "Helium-SDK-Start", partnerConfig.partnerName, partnerConfig.sdkVersion, error);
      }
    }

    @Override
    public void onPartnerProxyLoadedAd(Bid bid, HeliumAdError error) {
      // The error and end time are stamped before posting, so subscribers such as
      // onPlacementPreloaded and the batch finishing that reads loadTimePartnerEnd see them.
      bid.error = error;
      bid.loadTimePartnerEnd = System.currentTimeMillis();
      if (bid.isPreCachingBid) {
        EventBus.getDefault().post(new PlacementPreloadedEvent(bid, error));
      } else {
        // Stops the LoadTimeoutTask that loadBid scheduled on bid.timeOut, so it does not fire
        // after the result.
        bid.timeOut.cancel();
        bid.timeOut.purge();
        EventBus.getDefault().post(new AdLoadedEvent(bid.adIdentifier, error));
      }
    }

    @Override
    public void onPartnerProxyShowedAd(AdIdentifier adIdentifier, HeliumAdError error) {
      // A null identifier cannot be routed to a subscriber, so it is logged with code 11 instead
      // of being posted.
      if (adIdentifier == null) {
        LogController.logEvent("", "n", "show_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
      } else {
        // post the ad shown event
        EventBus.getDefault().post(new AdShownEvent(adIdentifier, error));
      }
    }

    @Override
    public void onPartnerProxyClickedAd(AdIdentifier adIdentifier, HeliumAdError error) {
      if (adIdentifier == null) {
        LogController.logEvent("", "n", "clicked_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
      } else {
        // post the ad clicked event
        EventBus.getDefault().post(new AdClickedEvent(adIdentifier, null));
      }
    }

    @Override
    public void onPartnerProxyClosedAd(AdIdentifier adIdentifier, HeliumAdError error) {
      if (adIdentifier == null) {
        LogController.logEvent("", "n", "close_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
      } else {
        // post the ad closed event
        EventBus.getDefault().post(new AdClosedEvent(adIdentifier, null));
      }
    }

    @Override
    public void onPartnerProxyRewarded(AdIdentifier adIdentifier, String reward, HeliumAdError error) {
      if (adIdentifier == null) {
        LogController.logEvent("", "n", "reward_ad", "", "", new HeliumAdError("AdIdentifier reference lost", 11));
      } else {
        // post the reward event
        EventBus.getDefault().post(new AdRewardedEvent(adIdentifier, reward, null));
      }
    }
  };

  public PartnerManager(PartnerManagerHost host) {
    this.host = host;
  }

  /*
   * load a bid on the partner proxy
   */
  public void loadBid(Bid bid) {
    BasePartnerProxy basePartnerProxy = proxies.get(bid.partnerName);
    // Reset to 0 so that failures reported below carry no start time; only a real hand-off to the
    // proxy stamps it.
    bid.loadTimePartnerStart = 0;

    // Checks run in this order: no proxy, unsupported ad type, proxy not ready, ad already loaded,
    // then a non-pre-caching mediation bid. Each failure is reported synchronously through
    // proxyListener with its own code.
    if (basePartnerProxy == null) {
      HeliumAdError error = new HeliumAdError("PartnerController failure", 11);
      proxyListener.onPartnerProxyLoadedAd(bid, error);
    } else if (!basePartnerProxy.supportedAdTypes.contains(bid.adIdentifier.adType)) {
      HeliumAdError error = new HeliumAdError("PartnerController failure", 13);
      proxyListener.onPartnerProxyLoadedAd(bid, error);
    } else if (!basePartnerProxy.isReady()) {
      HeliumAdError error = new HeliumAdError("PartnerController failure", 7);
      proxyListener.onPartnerProxyLoadedAd(bid, error);
    } else if (basePartnerProxy.readyToShow(bid)) {
      // already loaded, report success right away
      proxyListener.onPartnerProxyLoadedAd(bid, null);
    } else if (bid.isMediation() && !bid.isPreCachingBid) {
      // A mediation bid outside pre-caching is served only from an ad that the readyToShow check
      // found already loaded; otherwise it fails instead of starting a new load.
      HeliumAdError error = new HeliumAdError("PartnerController failure", 7);
      proxyListener.onPartnerProxyLoadedAd(bid, error);
    } else {
      if (!bid.isPreCachingBid) {
        // Pre-caching bids get no per-load timer here. Others time out after loadTimeoutSeconds,
        // e.g. 10 gives 10000 ms, and 0 makes the task run at once.
        bid.timeOut.schedule(new LoadTimeoutTask(this, bid), loadTimeoutSeconds * 1000);
      }
      // Record the load start and hand the bid to the partner
      bid.loadTimePartnerStart = System.currentTimeMillis();
      basePartnerProxy.load(bid);
    }
  }

  /*
   * Fetches a partner's partner placement name
   * if its PartnerProxy implements the method where it can extract a name
   */
  public String getPartnerPlacementName(String partnerName, String partnerPlacement) {
    BasePartnerProxy basePartnerProxy = proxies.get(partnerName);
    // Returns an empty string when no proxy is registered for the partner.
    return basePartnerProxy != null ? basePartnerProxy.extractPartnerPlacementName(partnerPlacement) : "";
  }

  public String getPartnerVersion(String partnerId) {
    // Stays unknown_version unless a ready proxy's config name equals partnerId. The match is on
    // partnerConfig.partnerName, not on the map key.
    String partnerVersion = "unknown_version";
    for (String partner : proxies.keySet()) {
      BasePartnerProxy basePartnerProxy = proxies.get(partner);
      if (basePartnerProxy != null && basePartnerProxy.isReady()) {
        if (basePartnerProxy.partnerConfig.partnerName.equals(partnerId)) {
          partnerVersion = basePartnerProxy.partnerConfig.sdkVersion;
          break;
        }
      }
    }
    return partnerVersion;
  }

  /*
   * async task to setup partner proxies
   */
  public static class PartnerSetupTask extends AsyncTask<Void, Void, Void> {

    public final BasePartnerProxy proxy;
    public final Integer gdprStatus;
    public final Boolean ccpaStatus;

    public PartnerSetupTask(BasePartnerProxy proxy, Integer gdprStatus, Boolean ccpaStatus) {
      this.proxy = proxy;
      this.gdprStatus = gdprStatus;
      this.ccpaStatus = ccpaStatus;
    }

    @Override
    public Void doInBackground(Void... voids) {
      // Skips a null proxy or one that is already ready, so rerunning the task does not set a
      // ready proxy up again.
      if (this.proxy != null && !this.proxy.isReady()) {
        //measure time to start SDK
        this.proxy.setupTime = System.nanoTime();
        this.proxy.setGDPR(this.gdprStatus);
        this.proxy.setCCPA(this.ccpaStatus);
        this.proxy.setUp();
      }

      return null;
    }
  }

}
