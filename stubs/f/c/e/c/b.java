// Stand-in for TopOn's native ad renderer interface (f.c.e.c.b, as the code names it).
package f.c.e.c;

import android.content.Context;
import android.view.View;

public interface b<T> {
    // creates the ad's view
    View a(Context context, int networkType);

    // renders the ad into the view
    void b(View view, T ad);
}
