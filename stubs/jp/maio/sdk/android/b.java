// Stand-in for maio's orientation setting (jp.maio.sdk.android.b).
package jp.maio.sdk.android;

public enum b {
    AUTO
}
