/*
 * Extends MediationManager.BatchListener, so every handler is also a BatchListener.
 */
package com.chartboost.heliumsdk.impl;

/**
 * Is handed a batch's identifier once the batch is finished.
 */
public interface BatchFinishedHandler extends MediationManager.BatchListener {
    void onBatchFinished(AdIdentifier identifier);
}
