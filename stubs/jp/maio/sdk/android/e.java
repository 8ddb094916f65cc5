// Stand-in for maio's ad (jp.maio.sdk.android.e): its medias in f, the view log URL i and interval j.
package jp.maio.sdk.android;

import java.util.ArrayList;

public class e {
    public final ArrayList<i> f = new ArrayList<>();
    public String i;
    public int j;

    public i o() {
        return f.isEmpty() ? null : f.get(0);
    }
}
