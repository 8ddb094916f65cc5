// Stand-in for maio's ad (jp.maio.sdk.android.e_2): its medias in f, the view log URL i and interval j.
package jp.maio.sdk.android;

import java.util.ArrayList;

public class e_2 {
    public final ArrayList<i_2> f = new ArrayList<>();
    public String i;
    public int j;

    public i_2 o() {
        return f.isEmpty() ? null : f.get(0);
    }
}
