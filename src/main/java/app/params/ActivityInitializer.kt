package app.params

import android.app.Activity
import android.os.Bundle

/**
 * Reads the activity and the app's meta-data out of the SDK config.
 */
class ActivityInitializer(private val configs: ParamStore?) {

    fun create(): Activity? = configs?.get("Common.Activity") as? Activity

    /**
     * A missing key gives an empty string.
     */
    fun getString(key: String): String {
        val metaData = configs?.get("Common.MetaData") as? Bundle
        return metaData?.getString(key) ?: ""
    }
}
