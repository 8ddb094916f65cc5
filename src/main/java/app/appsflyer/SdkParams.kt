package app.appsflyer

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.params.ParamStore
import com.evdetia.eltedor.exception.InvalidConfigException

/**
 * Reads AppsFlyer's settings from the sdk config: the application, the context, and the app
 * meta-data keys appsflyer.devkey and appsflyer.debug.
 */
class SdkParams(private val configs: ParamStore?) {

    private val metaData = configs?.get("Common.MetaData") as? Bundle

    val application: Application?
        get() = configs?.get("Common.Application") as? Application

    val context: Context
        @Throws(InvalidConfigException::class)
        get() = configs?.get("Common.Context") as? Context
            ?: throw InvalidConfigException("no context in sdk config")

    val devKey: String
        get() = metaData?.get("appsflyer.devkey")?.toString() ?: ""

    val isDebug: Boolean
        get() = metaData?.get("appsflyer.debug")?.toString()?.toBooleanStrictOrNull() ?: false
}
