/*
 * A typed reader over the SDK config for the ad SDK: the app id and key are meta-data strings, the
 * channel is the PlatformType under Common.Platform, and debug is a meta-data flag.
 */
package app.topon

import app.params.ParamStore
import app.params.SdkConfigReader
import com.evdetia.eltedor.platform.PlatformType

/**
 * Reads TopOn's settings from the sdk config: the context, the platform as channel, and the app
 * meta-data keys topon.appid, topon.appkey and topon.debug.
 */
class TopOnConfig(configs: ParamStore?) : SdkConfigReader(configs) {

    val appId: String
        get() = getString("topon.appid")

    val appKey: String
        get() = getString("topon.appkey")

    /**
     * Unknown when the key is missing or holds another type.
     */
    val channel: PlatformType
        get() = configs?.get("Common.Platform") as? PlatformType ?: PlatformType.Unknown

    fun debug(default: Boolean): Boolean {
        // The caller's default applies unless the meta-data holds exactly true or false.
        return getFlag("topon.debug", default)
    }
}
