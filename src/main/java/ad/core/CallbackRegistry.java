/*
 * Shared static map from integer ids to callback objects of type i. Entries are added, looked up
 * and removed by id, or all cleared at once.
 */
package ad.core;

import java.util.HashMap;

import jp.maio.sdk.android.i;

public class CallbackRegistry {
    public static HashMap<Integer, i> callbacks = new HashMap<>();

    public static void clear() {
        callbacks.clear();
    }

    public static void put(Integer id, i callback) {
        callbacks.put(id, callback);
    }

    public static boolean contains(Integer id) {
        return callbacks.containsKey(id);
    }

    public static i get(Integer id) {
        return callbacks.get(id);
    }

    public static void remove(Integer id) {
        // Removing an unknown id does nothing.
        if (contains(id)) {
            callbacks.remove(id);
        }
    }
}
