package ad.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import jp.maio.sdk.android.HtmlBasedAdActivity;

@SuppressLint("ViewConstructor")
public class HtmlAdWebView extends WebView {
    private final UrlFilter urlFilter;

    public HtmlAdWebView(Context context,
                         PlayerController controller,
                         CallbackSetter callbackSetter,
                         HtmlBasedAdActivity activity) {
        // HtmlCommandHandler takes the UrlFilter parameter slot, so commands from the page reach
        // the given controller.
        this(context, new HtmlCommandHandler(controller), callbackSetter, activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlAdWebView(Context context,
                         UrlFilter urlFilter,
                         CallbackSetter callbackSetter,
                         HtmlBasedAdActivity activity) {
        super(context);
        this.urlFilter = urlFilter;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("CONSOLE", consoleMessage.message());
                // The match is on the exact message text, and any other wording is ignored.
                // activity may be null, in which case nothing is called.
                if (consoleMessage.message().equals("Uncaught ReferenceError: Maio is not defined")) {
                    if (activity != null) {
                        activity.e();
                    }
                }
                // Returning true tells WebView the message was handled, so it does not log it
                // again itself.
                return true;
            }
        });

        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only levels 23 and up log the error, since getDescription needs that level;
                // older devices log nothing here.
                if (Build.VERSION.SDK_INT >= 23) {
                    AdLog.logException("HtmlBasedAdWebView", "Error: " + error.getDescription().toString(), null);
                }
            }

            @Nullable
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                AdLog.logException("HtmlBasedAdWebView", "request: " + request.getUrl(), null);
                // Returning null lets WebView load a file: request normally. Every other scheme
                // gets an empty WebResourceResponse with null data, so an https image, for
                // example, loads nothing.
                if (request.getUrl().getScheme().equals("file")) {
                    return null;
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            @TargetApi(19)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AdLog.logException("HtmlBasedAdWebView", "call url: " + url, null);
                if (url.startsWith("native://")) {
                    WebViewBridge bridge = new WebViewBridge(view);
                    return urlFilter.shouldHandle(bridge, url);
                }
                return false;
            }
        });

        getSettings().setJavaScriptEnabled(true);
        // File access matches the interceptor above, which lets only file: requests through.
        getSettings().setAllowFileAccess(true);

        callbackSetter.setCallback(new StringCallback() {
            @Override
            public void onResult(final String url) {
                // onResult may arrive on any thread, and WebView methods must run on its UI
                // thread, so loadUrl is posted to the view.
                HtmlAdWebView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(url);
                    }
                });
            }
        });
    }

}
