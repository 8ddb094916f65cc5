/*
 * Routes banner requests to one of several AdBase banners kept in a map keyed by type name, so
 * this class acts both as a banner and as a factory for them. createAdvertise builds a banner
 * through the subclass's createTypedBanner and registers it with appendTypedBanner. Banners added
 * while isInitialized is true are initialized on the spot; earlier ones are initialized when
 * checkConfig passes. Show, hide and reload read the type from the request parameters through
 * AdParams and forward to the matching banner, and a successful show records that banner so
 * queries go to it. loadAdvertise fans out to every registered banner.
 */
package app.advertise.banner

import app.bridge.config.BridgeConfig
import android.util.Log
import app.advertise.Advertise
import app.advertise.AdvertiseFactory
import app.bridge.context.BridgeResponse
import app.eltedor.params.AdParams
import com.alibaba.fastjson.JSONObject

/**
 * 多种类型Banner 广告管理器
 *
 */
abstract class MultiTypeBannerAd : AdBase(), AdvertiseFactory {

    /**
     * Registered banners keyed by type name; appending a repeated name replaces the earlier
     * banner.
     */
    private val typedBanners = mutableMapOf<String, AdBase>()

    /**
     * Set only when onShowBanner succeeds and not cleared by hide, so onQueryBanner keeps
     * forwarding to the last banner shown successfully.
     */
    private var currentShowingBanner: AdBase? = null

    private fun initializeAllBanners(config: BridgeConfig) {
        typedBanners.forEach {
            // Each banner gets its own try, so one failing banner is logged and the rest are still
            // initialized.
            try {
                val banner = it.value
                banner.initialize(context, config)
            } catch (ex: Exception) {
                Log.e(TAG, "initializeAllBanners: init typed banner error! type=>[${it.key}]", ex)
            }
        }
    }

    /**
     * Looks up the banner for the type in parameters and hands it to the callback. An unknown type
     * gives a failure response, and an exception thrown by AdParams or by the callback gives an
     * error response.
     */
    private fun invokeBannerByType(
        parameters: JSONObject?,
        bannerCallback: BannerCallback
    ): BridgeResponse {
        return try {
            val adParams = AdParams(parameters)
            val targetType = adParams.getType()
            val targetBanner = typedBanners[targetType]
            if (targetBanner == null) {
                BridgeResponse.failure("target banner NOT Exist! type=>[$targetType]")
            } else {
                bannerCallback.invoke(targetType, targetBanner)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "invokeBannerByType: params=>[${parameters}]", ex)
            BridgeResponse.error(ex.message ?: "invoke banner error")
        }
    }

    /**
     * 创建当前类型对应广告组件<br/>
     * @param type - 广告类型<br/>
     * @param configs - 广告组件参数描述<br/>
     * @return 对应类型广告组件<br/>
     */
    protected abstract fun createTypedBanner(type: String, configs: JSONObject): AdBase?

    override fun createAdvertise(type: String, configs: JSONObject): Advertise? {
        return try {
            // takeIf keeps the banner only if appendTypedBanner stored it, so a banner whose
            // immediate initialization fails is returned as null.
            createTypedBanner(type, configs)?.takeIf {
                appendTypedBanner(type, it)
            }
        } catch (ex: Exception) {
            Log.e(TAG, "createNewAdvertise: type=>[${type}], configs=>[${configs}]", ex)
            null
        }
    }

    override fun loadAdvertise() {
        typedBanners.forEach {
            // As in initializeAllBanners, a throwing banner is logged and skipped so the others
            // still load.
            try {
                val banner = it.value
                banner.loadAdvertise()
            } catch (ex: Exception) {
                Log.e(TAG, "loadAdvertise: type=>[${it.key}]", ex)
            }
        }
    }

    override fun checkConfig(config: BridgeConfig): Boolean {
        // Child banners are initialized only after the base check accepts the config; if it
        // rejects it, none are initialized and false is returned.
        return if (super.checkConfig(config)) {
            initializeAllBanners(config)
            true
        } else {
            false
        }
    }

    override fun onQueryBanner(parameters: JSONObject?): BridgeResponse {
        return currentShowingBanner?.onQueryBanner(parameters) ?: BridgeResponse.failure("no banner is showing!")
    }

    override fun onReloadBanner(parameters: JSONObject?, listener: BannerListener) {
        invokeBannerByType(parameters, object : BannerCallback {
            override fun invoke(type: String, banner: AdBase): BridgeResponse {
                return try {
                    Log.i(TAG, "onReloadBanner: reload [$type] banner : begin")
                    banner.onReloadBanner(parameters, listener)
                    Log.i(TAG, "onReloadBanner: reload [$type] banner : end")
                    BridgeResponse.success(true)
                } catch (ex: Exception) {
                    Log.e(TAG, "onReloadBanner: reload [$type] banner : error")
                    BridgeResponse.error(ex.message ?: "reload [$type] banner error")
                }
            }
        })
    }

    override fun onShowBanner(parameters: JSONObject?): BridgeResponse {
        return invokeBannerByType(parameters, object : BannerCallback {
            override fun invoke(type: String, banner: AdBase): BridgeResponse {
                Log.i(TAG, "onShowBanner: show [$type] banner : begin")
                val ret = banner.onShowBanner(parameters)
                Log.i(TAG, "onShowBanner: show [$type] banner : end, ret=>[${ret.isSuccess}]")
                // Only a successful show changes which banner answers queries.
                if (ret.isSuccess) {
                    currentShowingBanner = banner
                }
                return ret
            }
        })
    }

    override fun onHideBanner(parameters: JSONObject?): BridgeResponse {
        return invokeBannerByType(parameters) { _, banner -> banner.onHideBanner(parameters) }
    }

    fun appendTypedBanner(typeName: String, newBanner: AdBase): Boolean {
        return try {
            // While isInitialized is false the banner is stored without being initialized and is
            // left for checkConfig to initialize later; afterwards a banner that fails to
            // initialize is not stored.
            if (isInitialized && !newBanner.initialize(context, config)) {
                Log.w(
                    TAG,
                    "appendTypedBanner: initialize new banner type [$typeName] advertise fail"
                )
                false
            } else {
                typedBanners[typeName] = newBanner
                true
            }
        } catch (ex: Exception) {
            Log.e(TAG, "appendTypedBanner: typeName=>[$typeName]", ex)
            false
        }
    }

    /**
     * Carries the resolved type and banner to each operation; being a fun interface, it also
     * accepts a lambda, as onHideBanner uses.
     */
    fun interface BannerCallback {
        fun invoke(bannerType: String, banner: AdBase): BridgeResponse
    }

    companion object {
        private const val TAG = "MultiTypeBannerAd"

    }
}
