/*
 * Adds the reward text beside the placement and error, and like the other ad events every field is
 * final and set only here.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Posted when a rewarded ad of a placement gave its reward.
 */
public class AdRewardedEvent {
    public final AdIdentifier adIdentifier;
    public final String reward;
    public final HeliumAdError error;

    public AdRewardedEvent(AdIdentifier adIdentifier, String reward, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.reward = reward;
        this.error = error;
    }
}
