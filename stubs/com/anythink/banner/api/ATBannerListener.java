// Stand-in for TopOn's banner listener (com.anythink.banner.api.ATBannerListener).
package com.anythink.banner.api;

/**
 * Unlike TopOn's ATBannerListener, this stub declares no auto-refresh callbacks.
 */
public interface ATBannerListener {
    void onBannerLoaded();

    void onBannerFailed(f.c.c.b.p error);

    void onBannerShow(f.c.c.b.b adInfo);

    void onBannerClicked(f.c.c.b.b adInfo);

    void onBannerClose(f.c.c.b.b adInfo);
}
