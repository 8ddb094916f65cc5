/*
 * Extends Bid with a line item id and two ordering numbers fixed at construction, and ready is its
 * only mutable field.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.domain.Bid;

/**
 * A mediated line item of a placement: its batch priority and its order inside the batch.
 */
public class MediationBid extends Bid {
    public final String lineItemId;
    public final int priority;
    public final int batchOrder;
    /**
     * Boxed and starting at FALSE, this is what BatchRequest sends under the "ready" key.
     */
    public Boolean ready = Boolean.FALSE;

    public MediationBid(AdIdentifier adIdentifier, String partnerName, String partnerPlacementName, String lineItemId, int priority, int batchOrder) {
        super(adIdentifier, partnerName, partnerPlacementName);
        this.lineItemId = lineItemId;
        this.priority = priority;
        this.batchOrder = batchOrder;
    }

    @Override
    public boolean isMediation() {
        return true;
    }

    @Override
    public String toString() {
        // For example, partner p, placement q, priority 2 and batchOrder 1 print as p/q (2.1).
        return partnerName + "/" + partnerPlacementName + " (" + priority + "." + batchOrder + ")";
    }
}
