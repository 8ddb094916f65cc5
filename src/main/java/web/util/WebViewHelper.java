/*
 * wrapView nests a given view in a full-size layer stacked over a hidden full-size sibling, and
 * configure enables JavaScript, DOM storage, file access, multiple windows, geolocation and wide
 * viewport while hiding scrollbars and zoom controls. The two version-dependent settings run
 * inside a guard, so a failure there is logged rather than thrown.
 */
package web.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Helpers for setting up a WebView.
 */
public class WebViewHelper
{
	/**
	 * Tag passed to WebLog when a guarded setting throws.
	 */
	private static String TAG =  "j";

	/**
	 * Create a layout holding a hidden full-size layer and the given view.
	 * @param ctx the context of the application
	 * @param wv the view to wrap
	 * @return the wrapping FrameLayout
	 */
	public static FrameLayout wrapView(Context ctx, View wv)
	{
		// Used only for the hidden layer; wvLayout carries its own params, which addView keeps.
		FrameLayout.LayoutParams flm = new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.MATCH_PARENT);

		FrameLayout flv = new FrameLayout(ctx);

		FrameLayout videoLayout = new FrameLayout(ctx);
		videoLayout.setLayoutParams(new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.MATCH_PARENT));
		// GONE, so the layer takes no space and is not drawn until something makes it visible.
		videoLayout.setVisibility(View.GONE);

		FrameLayout wvLayout = new FrameLayout(ctx);
		wvLayout.setLayoutParams(new FrameLayout.LayoutParams(
		    FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.MATCH_PARENT));
		// Without explicit params, wv gets FrameLayout's default match-parent params unless it
		// already has its own.
		wvLayout.addView(wv);

		// Add order sets drawing order: the hidden layer goes first, so the web view layer draws
		// above it when both are visible.
		flv.addView(videoLayout, flm);
		flv.addView(wvLayout);

		return flv;
	}

	private static void disableZoomControls(WebSettings settings) {
	    // setDisplayZoomControls exists from API 11; the strict greater-than check skips API 11
	    // itself.
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
	        settings.setDisplayZoomControls(false);
	    }
	}

	@SuppressLint("NewApi")
	private static void allowAutoMediaPlayback(WebSettings settings){
		// API 17 is exactly where setMediaPlaybackRequiresUserGesture appears; false lets media
		// start without a user tap.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
	}

	/**
	 * Configure the WebView
	 * @param wv the WebView
	 */
	public static void configure(WebView wv)
	{
		// Configure the WebView.
		WebSettings ws = wv.getSettings();
		// Together with wide viewport, pages lay out at their declared viewport width and open
		// zoomed out to fit the screen.
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);
		ws.setAllowFileAccess(true);
		ws.setBuiltInZoomControls(false);
		ws.setJavaScriptEnabled(true);
		// window.open from script is allowed without a user gesture and is passed to the
		// WebChromeClient as a new-window request.
		ws.setSupportMultipleWindows(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setGeolocationEnabled(true);
		// getDatabasePath("geolocation") yields a file path; getParent keeps only its directory,
		// the app's databases folder.
		ws.setGeolocationDatabasePath(wv.getContext().getDatabasePath("geolocation").getParent());
		ws.setDomStorageEnabled(true);
		// Only these two helpers are guarded; any Throwable from them is logged with TAG, and all
		// settings applied above stay in effect.
		try{
			disableZoomControls(ws);
			allowAutoMediaPlayback(ws);
		}catch(Throwable t){
			WebLog.log( TAG, "setWebSettings - " + t.toString());
		}
	}
}
