/*
 * Holds one static Android Context that static helpers read, such as the files-directory path.
 */
package ad.core;

import android.content.Context;

public class AppContext {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }
    public static void setContext(Context context) {
        // A later call cannot replace a context that is already set; a null context leaves the
        // slot open for the next call.
        if (appContext == null) {
            appContext = context;
        }
    }

    /**
     * Requires setContext to have stored a context first.
     */
    public static String getFilesDirPath() {
        return appContext.getFilesDir().getAbsolutePath();
    }
}
