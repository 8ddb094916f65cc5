/*
 * Swaps one view for another under the same parent at the same child index, keeping sibling order.
 */
package ad.core;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

   public static void replaceView(View previous, View current) {
      // previous must already be attached to a ViewGroup; a null parent throws
      // NullPointerException.
      ViewGroup parent = (ViewGroup) previous.getParent();
      int index = parent.indexOfChild(previous);
      parent.removeViewAt(index);
      parent.addView(current, index);
   }
}
