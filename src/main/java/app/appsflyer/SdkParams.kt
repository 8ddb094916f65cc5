/*
 * Typed view of AppsFlyer's settings, read on each access. application is null when
 * Common.Application is missing or not an Application, and debug defaults to off.
 */
package app.appsflyer

import android.app.Application
import app.params.ParamStore
import app.params.SdkConfigReader

/**
 * Reads AppsFlyer's settings from the sdk config: the application, the context, and the app
 * meta-data keys appsflyer.devkey and appsflyer.debug.
 */
class SdkParams(configs: ParamStore?) : SdkConfigReader(configs) {

    val application: Application?
        get() = configs?.get("Common.Application") as? Application

    val devKey: String
        get() = getString("appsflyer.devkey")

    val isDebug: Boolean
        get() = getFlag("appsflyer.debug", false)
}
