// Stand-in for TopOn's custom native ad (f.c.e.f.b.a, as the code names it): a self-rendered ad
// whose title is its placement id; it has no media, icon view or images.
package f.c.e.f.b;

import android.view.View;

public class a {
    private final String placementId;

    public a(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return placementId;
    }

    public String getDescriptionText() {
        return "";
    }

    public String getCallToActionText() {
        return "";
    }

    public String getAdFrom() {
        return "";
    }

    public String getIconImageUrl() {
        return "";
    }

    public String getMainImageUrl() {
        return "";
    }

    public String getAdChoiceIconUrl() {
        return "";
    }

    public boolean isNativeExpress() {
        return false;
    }

    public View getAdIconView() {
        return null;
    }

    public View getAdMediaView(Object... args) {
        return null;
    }
}
