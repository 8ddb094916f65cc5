/*
 * The placement and error sit in final public fields that only the constructor sets, so readers
 * cannot change them.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Posted when an ad of a placement was clicked.
 */
public class AdClickedEvent {
    public final AdIdentifier adIdentifier;
    public final HeliumAdError error;

    public AdClickedEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.error = error;
    }
}
