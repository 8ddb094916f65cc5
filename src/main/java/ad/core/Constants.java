/*
 * Holds shared constants: a boxed false, an alias of that same value, and b.AUTO as a default.
 */
package ad.core;

import jp.maio.sdk.android.b;

public final class Constants {
    public static final Boolean FALSE_VALUE = false;
    public static final Boolean FALSE_ALIAS = Constants.FALSE_VALUE;
    public static final b DEFAULT_ORIENTATION = b.AUTO;
}
