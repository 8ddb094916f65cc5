package ad.core;

import jp.maio.sdk.android.av;

/**
 * Holds a zone id and ad info; every show check ends in AdManager.instance.
 */
public class AdSlot {
    private final String zoneId;
    private boolean active;
    private av adInfo;

    /**
     * zoneId stays null here, so setListener then registers for a null zone.
     */
    public AdSlot() {
        this.zoneId = null;
    }

    public AdSlot(String zoneId, av adInfo) {
        this.zoneId = zoneId;
        this.adInfo = adInfo;
    }

    public boolean canShow() {
        if (adInfo == null) {
            return false;
        }

        // Checks the zone from adInfo.c, not this slot's zoneId.
        return AdManager.instance.canShow(adInfo.c);
    }
    
    /**
     * @param zoneId target zoneId
     * @return false when no ad info is set or the zone is not part of it
     */
    public boolean canShowFor(String zoneId) {
        if (adInfo == null) {
            return false;
        } else if (!adInfo.f.containsKey(zoneId)) {
            return false;
        }

        return AdManager.instance.canShow(zoneId);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public void setListener(AdListener adListener) {
        AdManager.instance.setListener(adListener, zoneId);
    }

    public void setAdInfo(av adInfo) {
        this.adInfo = adInfo;
    }

    public void show() {
        if (adInfo == null) {
            return;
        }
        
        // Uses adInfo.c as the zone; showFor returns silently if that zone fails its checks.
        showFor(adInfo.c);
    }
    
    /**
     * @param zoneId
     * @desc Shows the ad only if the zone is part of the ad info and can be shown.
     */
    public void showFor(String zoneId) {
        if (adInfo == null) {
            return;
        } else if (!adInfo.f.containsKey(zoneId)) {
            return;
        } else if (!canShowFor(zoneId)) {
            return;
        }

        AdManager.instance.show(zoneId);
    }
}
