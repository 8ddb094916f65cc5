/*
 * Delivers messages to a WebView page by calling its native_callback function with a callback id
 * and a message.
 */
package ad.core;

import android.annotation.TargetApi;
import android.webkit.WebView;

public final class WebViewBridge implements JsCallback {

    private final WebView webView;

    public WebViewBridge(WebView webView) {
        this.webView = webView;
    }

    @TargetApi(19)
    @Override
    public void evaluate(String callbackId, String message) {
        // Both values are inserted as written, so they must already be valid JavaScript
        // expressions, such as quoted strings.
        String js = String.format("javascript:native_callback(%s,%s);", callbackId, message);
        // evaluateJavascript needs API 19, and its result is ignored.
        webView.evaluateJavascript(js, null);
    }
}
