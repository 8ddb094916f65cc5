/*
 * Both fields are final and public, and the constructor is the only place that sets them.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Posted when an ad of a placement was closed.
 */
public class AdClosedEvent {
    public final AdIdentifier adIdentifier;
    public final HeliumAdError error;

    public AdClosedEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.error = error;
    }
}
