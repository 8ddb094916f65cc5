// Stand-in for TopOn's banner view (com.anythink.banner.api.ATBannerView): fills every load whose
// placement id is not empty and shows the loaded ad once the view is visible; callbacks are
// posted to the main looper.
package com.anythink.banner.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class ATBannerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId = "";
    private ATBannerListener listener;
    private boolean loaded;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    // load
    public void n() {
        handler.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onBannerFailed(new f.c.c.b.p("4001", "placement id is empty"));
                return;
            }
            loaded = true;
            if (listener != null) listener.onBannerLoaded();
            showIfVisible();
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // the view's own constructor may set it before the handler exists
        if (handler != null) handler.post(this::showIfVisible);
    }

    private void showIfVisible() {
        if (loaded && getVisibility() == View.VISIBLE) {
            loaded = false;
            if (listener != null) listener.onBannerShow(new f.c.c.b.b(placementId));
        }
    }
}
