/*
 * Arms a one-shot timer for a still-active mediation batch. If the batch is not finished first,
 * the timer calls MediationManager.timeOutBatch after HeliumConfig.nonProgBatchTimeout seconds. If
 * scheduling throws, the batch is timed out at once.
 */
package com.chartboost.heliumsdk.impl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is used to schedule the timeOut of the batch.
 *
 */
public class BatchTimeoutScheduler implements Runnable {
    public final MediationManager mediationManager;
    public final MediationManager.PlacementBatch batch;

    public BatchTimeoutScheduler(MediationManager mediationManager, MediationManager.PlacementBatch batch) {
        this.mediationManager = mediationManager;
        this.batch = batch;
    }

    @Override
    public void run() {
        if (batch.active) {
            try {
                // Replaces the timer made with the batch, so the cancel in onPlacementPreloaded
                // stops this one.
                batch.timer = new Timer();
                // The delay is seconds times 1000, e.g. the default 20 gives 20000 ms. A negative
                // configured value makes schedule throw and lands in the catch.
                batch.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        MediationManager.timeOutBatch(mediationManager, batch);
                    }
                }, HeliumConfig.nonProgBatchTimeout * 1000);
            } catch (Exception e) {
                MediationManager.timeOutBatch(mediationManager, batch);
            }
        }
    }
}
