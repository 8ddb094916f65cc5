// Stand-in for maio's zone (jp.maio.sdk.android.bl): b its zone id, g its ads.
package jp.maio.sdk.android;

import java.util.ArrayList;

public class bl {
    public final String b;
    public ArrayList<e> g;

    public bl(String zoneId, ArrayList<e> ads) {
        this.b = zoneId;
        this.g = ads;
    }

    public ArrayList<e> j() {
        return g != null ? g : new ArrayList<e>();
    }

    public e g() {
        return j().isEmpty() ? null : j().get(0);
    }

    public e a(int originZoneId) {
        for (e ad : j()) {
            for (i media : ad.f) {
                if (media.b_3 == originZoneId) {
                    return ad;
                }
            }
        }
        return null;
    }
}
