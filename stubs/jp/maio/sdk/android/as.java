// Stand-in for maio's view log entry (jp.maio.sdk.android.as): a zone, skipped, token, body, sent, date.
package jp.maio.sdk.android;

import java.io.Serializable;
import java.util.Date;

public class as implements Serializable {
    public String a;
    public boolean b;
    public String c;
    public String d;
    public boolean e;
    public Date f;

    public as(String zoneId, String timeout, String creativeId, String position, boolean skipped,
              String token, String body, Boolean sent, Date date) {
        this.a = zoneId;
        this.b = skipped;
        this.c = token;
        this.d = body;
        this.e = sent;
        this.f = date;
    }
}
