package com.chartboost.heliumsdk.impl;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.Bid;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the mediated placements and tracks batches of mediated bids while they are pre-cached.
 */
public class MediationManager {
    public final Executor executor;

    /**
     * A group of mediated bids that are loaded together, with their pending count and time-out timer.
     */
    public class PlacementBatch implements Iterable<MediationBid> {
        /**
         * One batch per identifier. Bids, pending count, timer and active flag together decide
         * when the batch finishes.
         */
        public final AdIdentifier identifier;
        public final List<MediationBid> bids;
        public final AtomicInteger pendingCount;
        public final BatchListener listener;
        public Timer timer;
        public boolean active;
        /**
         * pendingCount starts at the bid count. Each preload event for this identifier takes one
         * off, and the batch finishes when it reaches zero while still active.
         */
        public PlacementBatch(AdIdentifier identifier, List<MediationBid> bids, BatchListener listener) {
            this.identifier = identifier;
            this.bids = Collections.synchronizedList(bids);
            this.pendingCount = new AtomicInteger(bids.size());
            this.listener = listener;
            this.timer = new Timer();
            this.active = true;
        }

        public AdIdentifier getIdentifier() {
            return this.identifier;
        }

        @NonNull
        @Override
        public Iterator<MediationBid> iterator() {
            return bids.iterator();
        }
    }

    /**
     * MediationManager private state
     */
    public final List<MediationBid> mediatedPlacements;
    /**
     * Keyed by AdIdentifier, so only one batch per identifier is tracked. finishBatch removes the
     * entry.
     */
    public ConcurrentHashMap<AdIdentifier, PlacementBatch> batches;
    public final PartnerManager partnerManager;
    public final RequestDispatcher adapter;


    /**
     * Mediation Manager constructor
     * @param adapter dispatcher that runs the batch requests
     * @param partnerManager partner manager
     */
    public MediationManager(RequestDispatcher adapter, PartnerManager partnerManager) {
        this.adapter = adapter;
        this.partnerManager = partnerManager;
        this.executor = Executors.newFixedThreadPool(2);
        this.mediatedPlacements = Collections.synchronizedList(new CopyOnWriteArrayList<>());
        this.batches = new ConcurrentHashMap<>();
        // register to local bus
        EventBus.getDefault().register(this);
    }

    /**
     * Listener that is handed a batch's identifier once the batch is finished
     */
    public static interface BatchListener {
    }

    /**
     * Rebuilds mediatedPlacements from the config. Each line item becomes a MediationBid carrying
     * its placement's identifier, its batch's priority and its own priority as batch order.
     */
    public static void parsePlacements(MediationManager mediationManager, JSONObject jsonData) {
        // Ensure clean state just in case
        mediationManager.mediatedPlacements.clear();
        try {
            // Store company ID
            HeliumConfig.companyId = jsonData.getString("company_id");

            // Parsing placements
            JSONArray jsonPlacements = (JSONArray) jsonData.get("placements");
            for (int h = 0; h < jsonPlacements.length(); h++) {
                JSONObject jsonPlacement = (JSONObject) jsonPlacements.get(h);
                String heliumPlacement = jsonPlacement.getString("helium_placement");
                int adFormat;
                String adFormatStr = jsonPlacement.getString("type");
                // Only "interstitial" (0) and "rewarded" (1) are accepted. Any other type ends the
                // whole parse: placements added so far stay, and the summary log is skipped.
                if (adFormatStr.equals("interstitial")) {
                    adFormat = 0;
                } else if (adFormatStr.equals("rewarded")) {
                    adFormat = 1;
                } else {
                    LogController.error("Unsupported Ad format: " + adFormatStr);
                    return;
                }
                AdIdentifier mediationPlacementIdentifier = new AdIdentifier(
                        adFormat,
                        heliumPlacement
                );

                JSONArray jsonBatches = jsonPlacement.getJSONArray("batches");
                for (int i = 0; i < jsonBatches.length(); i++) {
                    JSONObject jsonBatch = (JSONObject) jsonBatches.get(i);
                    // The batch priority is shared by every line item in the batch. The line
                    // item's own "priority" becomes its order inside the batch.
                    int priority = jsonBatch.getInt("priority");

                    JSONArray jsonLineItems = jsonBatch.getJSONArray("line_items");
                    // parsing line items
                    for (int j = 0; j < jsonLineItems.length(); j++) {
                        JSONObject jsonLineItem = (JSONObject) jsonLineItems.get(j);
                        String partnerName = jsonLineItem.getString("partner_id");
                        String partnerPlacement = jsonLineItem.getString("partner_placement");
                        String lineItemId = jsonLineItem.getString("line_item_id");
                        int batchOrder = jsonLineItem.getInt("priority");

                        MediationBid placement = new MediationBid(
                                mediationPlacementIdentifier,
                                partnerName,
                                partnerPlacement,
                                lineItemId,
                                priority,
                                batchOrder
                        );
                        mediationManager.mediatedPlacements.add(placement);
                    }
                }
            }
            LogController.info("Mediated placements parsed: " + mediationManager.mediatedPlacements.toString());
        } catch (JSONException e) {
            // A JSON error also stops parsing partway, keeping placements already added.
            LogController.error("Mediated placements' info not valid: " + e.getMessage());
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An event is generated after a placement is preloaded, bid is passed
     * @param event placement preloaded event
     */
    @Subscribe
    public synchronized void onPlacementPreloaded(PlacementPreloadedEvent event) {
        // Events for identifiers with no batch (finished or never started) are ignored.
        PlacementBatch batch = this.batches.get(event.bid.adIdentifier);
        if (batch != null) {
            // Decremented on failure too, so failed loads still count toward completion.
            batch.pendingCount.decrementAndGet();

            if (event.error == null) {
                String partnerPlacementName = event.bid.partnerPlacementName;
                for (MediationBid bid: batch.bids) {
                    // Every bid sharing the partner placement name is marked ready, not only the
                    // bid in the event.
                    if (bid.partnerPlacementName.equals(partnerPlacementName)) {
                        bid.ready = Boolean.TRUE;
                    }
                }
            }

            // Complete batch if pendingCount == 0 and timer is active.
            if (batch.active && batch.pendingCount.get() == 0) {
                this.finishBatch(batch);
                batch.timer.cancel();
                batch.timer.purge();
                batch.timer = null;
            }
        }
    }

    /**
     * If the timer has not yet been canceled, every load that has not ended is marked as timed out.
     * @param mediationManager owner of the batch
     * @param batch the batch that timed out
     */
    public static void timeOutBatch(MediationManager mediationManager, PlacementBatch batch) {
        // Timer can be late, verify it has not been deactivated. The check and the deactivation
        // hold the lock that onPlacementPreloaded holds, so only one of the two finishes the batch.
        boolean active;
        synchronized (mediationManager) {
            active = batch.active;
            batch.active = false;   // Deactivate first, before iterating
        }
        if (active) {
            // Populate missing fields with timeOut defaults
            for (Bid bid : batch.bids) {
                // Only bids without an end time are stamped now. They get the timeout error unless
                // one is already set.
                if (bid.loadTimePartnerEnd == 0L) {
                    bid.loadTimePartnerEnd = System.currentTimeMillis();

                    if (bid.error == null) {
                        bid.error = new HeliumAdError("Pre-Caching Timed out", 7);
                    }
                }
            }

            mediationManager.finishBatch(batch);
        }
    }

    /**
     * Method to finish a batch
     * @param batch the batch of bids to finish
     */
    public final void finishBatch(PlacementBatch batch) {
        // Deactivate (probably already)
        batch.active = false;

        // Populate missing end times
        for(Bid bid : batch.bids) {
            if (bid.loadTimePartnerEnd == 0L) {
                bid.loadTimePartnerEnd = System.currentTimeMillis();
            }
        }

        // Removed before the listener runs, so the identifier is free for a new batch.
        this.batches.remove(batch.getIdentifier());

        ((BatchFinishedHandler) batch.listener).onBatchFinished(batch.identifier);

        // Report the batch
        BatchRequest request = new BatchRequest(batch, new Request.Listener() {
            @Override
            public void onFailure(Request request, RequestError error) {
            }

            @Override
            public void onSuccess(Request request, JSONObject responseData) {
            }
        });
        // The report runs on the dispatcher's executor. Its callbacks are empty, so the outcome is
        // ignored.
        this.adapter.executor.execute(this.adapter.new RequestTask(request));
    }
}
