// Stand-in for androidx.core.content.ContextCompat (an AAR Maven can't put on the class path):
// asks the platform's Context.checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
