/*
 * The target URL is read from HeliumSdk once, when the request is built. getBody serializes the
 * batch afresh each time it is called.
 */
package com.chartboost.heliumsdk.impl;

import com.chartboost.heliumsdk.HeliumSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a finished batch to the batch report URL: its placement and each bid's outcome.
 */
public class BatchRequest extends Request {
    public final MediationManager.PlacementBatch batch;

    public BatchRequest(MediationManager.PlacementBatch batch, Listener listener) {
        super(HeliumSdk.getBatchReportUrl(), listener);
        this.batch = batch;
    }

    @Override
    public JSONObject getBody() throws JSONException {
        JSONArray bids = new JSONArray();
        // Bids are written in the batch's own iteration order, one JSON object per bid.
        for (MediationBid bid : batch) {
            // With org.json, a null value such as a missing lineItemId or a null ready removes its
            // key rather than writing null.
            JSONObject json = new JSONObject()
                    .put("partner_id", bid.partnerName)
                    .put("partner_placement", bid.partnerPlacementName)
                    .put("line_item_id", bid.lineItemId)
                    .put("priority", bid.priority)
                    .put("batch_order", bid.batchOrder)
                    .put("ready", bid.ready)
                    .put("load_start", bid.loadTimePartnerStart)
                    .put("load_end", bid.loadTimePartnerEnd);
            // error_code and error appear only for a bid with an error, and a bid without one has
            // neither key.
            if (bid.error != null) {
                json.put("error_code", bid.error.getCode()).put("error", bid.error.getMessage());
            }
            bids.put(json);
        }
        // The placement and ad type come from the batch's identifier, not from any bid, so they
        // appear once at the top level.
        return new JSONObject()
                .put("helium_placement", batch.identifier.placement)
                .put("ad_type", batch.identifier.adType)
                .put("bids", bids);
    }
}
