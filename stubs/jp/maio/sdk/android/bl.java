// Stand-in for maio's zone (jp.maio.sdk.android.bl): b its zone id, g its ads.
package jp.maio.sdk.android;

import java.util.ArrayList;

public class bl {
    public final String b;
    public ArrayList<e_2> g;

    public bl(String zoneId, ArrayList<e_2> ads) {
        this.b = zoneId;
        this.g = ads;
    }

    public ArrayList<e_2> j() {
        return g != null ? g : new ArrayList<e_2>();
    }

    public e_2 g() {
        return j().isEmpty() ? null : j().get(0);
    }

    public e_2 a(int originZoneId) {
        for (e_2 ad : j()) {
            for (i_2 media : ad.f) {
                if (media.b_3 == originZoneId) {
                    return ad;
                }
            }
        }
        return null;
    }
}
