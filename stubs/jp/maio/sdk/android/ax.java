// Stand-in for maio's requested orientation (jp.maio.sdk.android.ax): the value the ad's page asked for.
package jp.maio.sdk.android;

public class ax {
    public final int a;

    private ax(int orientation) {
        this.a = orientation;
    }

    public static ax a(int orientation) {
        return new ax(orientation);
    }
}
