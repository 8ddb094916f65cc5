// Stand-in for maio's ad info (jp.maio.sdk.android.av), the answer of a stand-in server: one zone with one ad
// and one media, built from the zone id and test mode. The view log URL is the setting maio.viewLogUrl.
package jp.maio.sdk.android;

import java.util.ArrayList;
import java.util.HashMap;

public class av {
    public String c;
    public String d;
    public bc b;
    public HashMap<String, bl> f = new HashMap<>();

    public av(String zoneId, boolean testMode) {
        this.c = zoneId;
        this.d = String.valueOf(testMode);
        this.b = new bc(System.getProperty("maio.viewLogUrl", ""), 20);
        e ad = new e();
        ad.f.add(new i(zoneId.hashCode()));
        ArrayList<e> ads = new ArrayList<>();
        ads.add(ad);
        f.put(zoneId, new bl(zoneId, ads));
    }
}
