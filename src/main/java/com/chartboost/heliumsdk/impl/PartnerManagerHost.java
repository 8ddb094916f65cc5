package com.chartboost.heliumsdk.impl;

/**
 * The owner that a PartnerManager is created for.
 */
public interface PartnerManagerHost {
}
