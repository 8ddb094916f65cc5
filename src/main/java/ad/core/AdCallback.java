/*
 * Callback contract pairing a result, show and close step each with its own error callback, plus a
 * click notification.
 */
package ad.core;

import jp.maio.sdk.android.ax;

public interface AdCallback {
    void onResult(ax result);

    void onError(String errorMessage);

    void onShow();

    void onShowError(String errorMessage);

    void onClose();

    void onCloseError(String errorMessage);

    void onClick();
}
