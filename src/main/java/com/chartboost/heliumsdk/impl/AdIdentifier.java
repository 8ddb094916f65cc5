/*
 * Value type that tells placements apart. Equality and hash both use the ad type and the placement
 * name, and a null name equals only another null name.
 */
package com.chartboost.heliumsdk.impl;

/**
 * Identifies a placement by its ad type (0 interstitial, 1 rewarded) and its Helium placement name.
 */
public class AdIdentifier {
    public final int adType;
    public final String placement;

    public AdIdentifier(int adType, String placement) {
        this.adType = adType;
        this.placement = placement;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdIdentifier)) return false;
        AdIdentifier other = (AdIdentifier) o;
        return adType == other.adType && (placement == null ? other.placement == null : placement.equals(other.placement));
    }

    @Override
    public int hashCode() {
        // For example, adType 1 with placement "main" hashes to 31 + "main".hashCode(), and a null
        // placement adds 0.
        return 31 * adType + (placement == null ? 0 : placement.hashCode());
    }
}
