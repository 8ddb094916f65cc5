/*
 * TimerTask that moves every proxy still in setupState 1 to state 3, then posts an SdkStartedEvent
 * with an error, no partner config and the done flag set.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;

import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class SetupTimeoutTask extends TimerTask {
  public final PartnerManager manager;

  public SetupTimeoutTask(PartnerManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    // partners still setting up are marked as failed
    for (String partner : manager.proxies.keySet()) {
      BasePartnerProxy basePartnerProxy = manager.proxies.get(partner);
      if (basePartnerProxy != null) {
        if (basePartnerProxy.setupState == 1) {
          basePartnerProxy.setupState = 3;
        }
      }
    }
    HeliumAdError error = new HeliumAdError("No partner SDKs started successfully", 7);
    // The event is posted even when no proxy was in state 1.
    EventBus.getDefault().post(new SdkStartedEvent(error, null, Boolean.TRUE));
  }
}
