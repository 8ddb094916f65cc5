/*
 * Initializes the TopOn SDK for a scene: onInitScene wraps the configs in TopOnConfig, initSdk
 * checks the app id and key and then makes the calls on n, and the boolean outcome becomes an
 * SdkResult.
 */
package app.topon

import android.util.Log
import app.params.ParamStore
import app.sdk.BaseSdk
import app.sdk.SdkResult
import com.evdetia.eltedor.exception.InvalidConfigException
import f.c.c.b.n

class TopOnSdk : BaseSdk("Topon") {
    companion object {
        private const val TAG = "TopOnSdk"
    }

    @Throws(InvalidConfigException::class)
    private fun initSdk(sdkConfigs: TopOnConfig): Boolean {
        val appId = sdkConfigs.appId
        // An empty app id returns false before any call on n runs, and onInitScene turns that into
        // a fail result.
        if (appId.isEmpty()) {
            Log.w(TAG, "initializeSdk: Empty AppId!")
            return false
        }

        val appKey = sdkConfigs.appKey
        if (appKey.isEmpty()) {
            Log.w(TAG, "initializeSdk: Empty AppKey!")
            return false
        }

        val context = sdkConfigs.context
        // These calls run only once both the id and key are non-empty, in this order, with the
        // context and both credentials passed to the last one.
        n.s(sdkConfigs.debug(false))
        n.l(context)
        n.p(sdkConfigs.channel.name)
        n.h(context, appId, appKey)
        return true
    }

    @Throws(InvalidConfigException::class)
    override fun onInitScene(configs: ParamStore?): SdkResult? {
        // A false from initSdk becomes a fail result carrying the text "init sdk fail".
        return if (initSdk(TopOnConfig(configs)))
            SdkResult.success()
        else
            SdkResult.fail("init sdk fail")
    }
}
