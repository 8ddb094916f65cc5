/*
 * Writes every message at debug level through Android's Log with the given tag.
 */
package web.util;

import android.util.Log;

/**
 * Log lines of the web view helpers.
 */
public class WebLog {
	public static void log(String tag, String message) {
		Log.d(tag, message);
	}
}
