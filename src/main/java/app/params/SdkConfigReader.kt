/*
 * Base for SDK config readers. It reads string values from the meta-data Bundle under
 * Common.MetaData, flags parsed from that text, and the Context under Common.Context.
 */
package app.params

import android.content.Context
import android.os.Bundle
import com.evdetia.eltedor.exception.InvalidConfigException

/**
 * Reads the SDK config's context and the app's meta-data (Common.MetaData). aapt keeps "true",
 * "false" and numbers in meta-data as Boolean and Integer, so values are read as their text.
 */
open class SdkConfigReader(protected val configs: ParamStore?) {

    /**
     * A missing key gives an empty string.
     */
    fun getString(key: String): String {
        val metaData = configs?.get("Common.MetaData") as? Bundle
        // Bundle.get returns the raw object, and toString turns Boolean true into "true" and
        // Integer 5 into "5". A missing Bundle or key gives an empty string.
        return metaData?.get(key)?.toString() ?: ""
    }

    protected fun getFlag(key: String, default: Boolean): Boolean {
        // Only exact "true" or "false" parse. "TRUE", "1" or a missing key fall back to the
        // default.
        return getString(key).toBooleanStrictOrNull() ?: default
    }

    val context: Context
        @Throws(InvalidConfigException::class)
        get() = configs?.get("Common.Context") as? Context
            ?: throw InvalidConfigException("no context in sdk config")
}
