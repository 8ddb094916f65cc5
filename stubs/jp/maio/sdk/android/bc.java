// Stand-in for maio's ad settings (jp.maio.sdk.android.bc): d the view log URL, f its send interval in seconds.
package jp.maio.sdk.android;

public class bc {
    public String d;
    public int f;

    public bc(String viewLogUrl, int sendInterval) {
        this.d = viewLogUrl;
        this.f = sendInterval;
    }
}
