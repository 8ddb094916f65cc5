// Stand-in for TopOn's native ad loader (com.anythink.nativead.api.ATNative): fills every request
// whose placement id is not empty; its callbacks are posted to the main looper.
package com.anythink.nativead.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ATNative {
    public interface Listener {
        void onNativeAdLoaded();

        void onNativeAdLoadFail(f.c.c.b.p error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final Listener listener;
    private f.c.e.f.b.a nativeAd;

    public ATNative(Context context, String placementId, Listener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onNativeAdLoadFail(new f.c.c.b.p("4001", "placement id is empty"));
                return;
            }
            nativeAd = new f.c.e.f.b.a(placementId);
            listener.onNativeAdLoaded();
        });
    }

    // hands out the loaded ad once
    public f.c.e.f.b.a getNativeAd() {
        f.c.e.f.b.a ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
