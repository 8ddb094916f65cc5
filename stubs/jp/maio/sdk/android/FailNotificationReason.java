// Stand-in for maio's FailNotificationReason (jp.maio.sdk.android): why an ad could not be prepared or played.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    NETWORK,
    AD_STOCK_OUT,
    VIDEO
}
