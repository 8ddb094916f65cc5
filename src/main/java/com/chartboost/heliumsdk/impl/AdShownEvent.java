/*
 * The placement and the show error sit in final public fields set only here, so an event cannot
 * change after it is built.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.ad.HeliumAdError;

/**
 * Posted when an ad of a placement was shown, or failed to with its error.
 */
public class AdShownEvent {
    public final AdIdentifier adIdentifier;
    public final HeliumAdError error;

    public AdShownEvent(AdIdentifier adIdentifier, HeliumAdError error) {
        this.adIdentifier = adIdentifier;
        this.error = error;
    }
}
