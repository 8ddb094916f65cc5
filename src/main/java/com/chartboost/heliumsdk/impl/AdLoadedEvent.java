/*
 * Pairs the placement with its load error, if any, in final public fields that the constructor
 * sets once.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Posted when an ad of a placement has loaded, or failed to with its error.
 */
public class AdLoadedEvent {
    public final AdIdentifier adIdentifier;
    public final HeliumAdError error;

    public AdLoadedEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.error = error;
    }
}
