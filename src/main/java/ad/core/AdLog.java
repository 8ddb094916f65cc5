/*
 * logError always writes to the Android debug log, while logException prints a stack trace only
 * when DebugMode is enabled and a throwable is given.
 */
package ad.core;

import android.util.Log;

public class AdLog {
	
    public static void logEmpty(){
	   logWithLevel("", 1);
    }
	
	public static void logError(String error, String msg){
		// Example: logError("timeout", "retry") logs "[ErrorLog]timeout Message:retry" under the
		// fixed tag.
		String message = "[ErrorLog]" + error + " Message:" + msg;
		Log.d( "maio SDK ADS ERROR", message);
	}

	public static void logDetailed(String message, String currentState, String prevState, Throwable e){
		DebugMode.isEnabled();
	}
	
	public static void logException(String msg, String detail, Throwable e){
	    if( DebugMode.isEnabled() && e != null){
		   e.printStackTrace();
		}
	}
	
	private static void logWithLevel(String message, int logLevel){
	    DebugMode.isEnabled();
	}
	
}
