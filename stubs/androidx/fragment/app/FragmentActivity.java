// Stand-in for androidx.fragment.app.FragmentActivity (an AAR Maven can't put on the class path):
// a plain Activity whose support fragment manager is the platform's FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {
    /**
     * Returns the platform manager, not androidx's FragmentManager type.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
