/*
 * Keeps SDKs in a map keyed by name, plus one shared configuration, and runs them all through
 * initialization for a scene. initialize has four stages: each SDK's initialize with the shared
 * config, the onInitialized hook, an isSceneEnabled check on each SDK, then the
 * onInitializeFinished hook. The first stage that fails logs an error and returns false.
 * Subclasses can override the two hooks, which return true by default.
 */
package app.sdk.registry

import android.util.Log
import app.params.ParamStore
import app.sdk.Sdk
import com.evdetia.eltedor.sdk.InitializeScene

/**
 * SDK中心，用于管理SDK的注册、初始化以及回调处理
 */
open class SdkCenter {
    /**
     * Null until setSdkConfig runs, and initialize then passes null to every SDK.
     */
    private var sdkConfig: ParamStore? = null
    private val sdks = HashMap<String, Sdk>()

    //注册SDK
    fun registerSdk(newSdk: Sdk) {
        // Keyed by name, so registering a second SDK with the same name replaces the first.
        sdks[newSdk.name] = newSdk
    }

    fun getSdkConfig(): ParamStore? {
        return sdkConfig
    }

    fun getSdk(sdkName: String): Sdk? {
        return sdks.get(sdkName)
    }

    inline fun <reified TSdkObject : Sdk> getSdkOfType(sdkName: String): TSdkObject? {
        //返回一个当前名字的SDK
        val sdk = getSdk(sdkName)
        if (sdk != null) {
            if (sdk is TSdkObject) {
                return sdk
            }
        }
        return null
    }

    protected open fun onInitializeFinished(): Boolean {
        return true
    }

    protected open fun onInitialized(): Boolean {
        return true
    }

    //region - 初始化操作 -

    /**
     * 初始化所有注册的SDK, 该方法的核心实现是由SdkRegistry中注册的所有SDK的initialize方法实现
     * @return
     */
    fun initialize(scene: InitializeScene): Boolean {
        // all stops at the first SDK that returns false, so SDKs later in the HashMap's
        // unspecified iteration order are not initialized.
        if (!sdks.values.all { sdk -> sdk.initialize(scene.name, sdkConfig) }) {
            Log.e(TAG, "initialize: initialize sdk fail!")
            return false
        }
        if (!onInitialized()) {
            Log.e(TAG, "initialize: on all sdk initialize handler fail!")
            return false
        }

        if (!sdks.values.all { sdk -> sdk.isSceneEnabled(scene.name) }) {
            Log.e(TAG, "initialize: initialize finish sdk fail!")
            return false
        }
        if (!onInitializeFinished()) {
            Log.e(TAG, "initialize: on all sdk initialize finish handler fail!")
            return false
        }

        Log.d(TAG, "initialize: all sdk initialize finish success! count=>[${sdks.size}]")
        return true
    }

    //endregion

    fun setSdkConfig(params: ParamStore) {
        sdkConfig = params
    }

    companion object {
        private const val TAG = "SdkCenter"
    }
}
