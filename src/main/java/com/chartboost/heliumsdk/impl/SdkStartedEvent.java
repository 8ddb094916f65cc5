/*
 * Three final fields set once by the constructor. Since done and partnerConfig are object types,
 * either one can hold null.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Posted when the partners' start has ended: the error if any, the partner that reported it
 * (null on a time-out) and whether no partner is still setting up.
 */
public class SdkStartedEvent {
    public final HeliumAdError error;
    public final PartnerConfig partnerConfig;
    public final Boolean done;

    public SdkStartedEvent(HeliumAdError error, PartnerConfig partnerConfig, Boolean done) {
        this.error = error;
        this.partnerConfig = partnerConfig;
        this.done = done;
    }
}
