package app.topon

import android.content.Context
import android.os.Bundle
import app.params.ParamStore
import com.evdetia.eltedor.exception.InvalidConfigException
import com.evdetia.eltedor.platform.PlatformType

/**
 * Reads TopOn's settings from the sdk config: the context, the platform as channel, and the app
 * meta-data keys topon.appid, topon.appkey and topon.debug.
 */
class TopOnConfig(private val configs: ParamStore?) {

    private val metaData = configs?.get("Common.MetaData") as? Bundle

    val appId: String
        get() = metaData?.get("topon.appid")?.toString() ?: ""

    val appKey: String
        get() = metaData?.get("topon.appkey")?.toString() ?: ""

    val context: Context
        @Throws(InvalidConfigException::class)
        get() = configs?.get("Common.Context") as? Context
            ?: throw InvalidConfigException("no context in sdk config")

    val channel: PlatformType
        get() = configs?.get("Common.Platform") as? PlatformType ?: PlatformType.Unknown

    fun debug(default: Boolean): Boolean {
        return metaData?.get("topon.debug")?.toString()?.toBooleanStrictOrNull() ?: default
    }
}
