/*
 * Adds reading the activity out of the SDK config to what SdkConfigReader already reads.
 */
package app.params

import android.app.Activity

/**
 * Reads the activity and the app's meta-data out of the SDK config.
 */
class ActivityInitializer(configs: ParamStore?) : SdkConfigReader(configs) {

    /**
     * Null when Common.Activity is absent or holds something other than an Activity.
     */
    fun create(): Activity? = configs?.get("Common.Activity") as? Activity
}
