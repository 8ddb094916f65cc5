// Stand-in for maio's failure exception (jp.maio.sdk.android.bb): carries the reason in a.
package jp.maio.sdk.android;

public class bb extends Exception {
    public final FailNotificationReason a;

    public bb(FailNotificationReason reason) {
        super(String.valueOf(reason));
        this.a = reason;
    }
}
