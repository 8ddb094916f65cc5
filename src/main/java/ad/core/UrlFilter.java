/*
 * Decides whether a URL should be handled, given a JsCallback.
 */
package ad.core;

import androidx.annotation.NonNull;

public interface UrlFilter {
    boolean shouldHandle(@NonNull JsCallback callback, @NonNull String url);
}
