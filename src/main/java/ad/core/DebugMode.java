/*
 * Tells whether the running app is built debuggable, by testing FLAG_DEBUGGABLE in the flags of
 * AppContext's application info.
 */
package ad.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugMode {
    /**
     * True when the app is debuggable; false before AppContext is set.
     */
    public static boolean isEnabled() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
