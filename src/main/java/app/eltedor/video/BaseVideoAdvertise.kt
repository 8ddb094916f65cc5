/*
 * Dispatches video ad requests to sub-modules keyed by type name, choosing the one whose key
 * matches the "type" field of the call's parameters. Modules enter the map through
 * appendTypedVideoAdvertise, either directly or through createAdvertise, which asks the
 * overridable createTypedVideoAdvertise to build one. Modules registered before the base is
 * initialized are initialized together in checkConfig once the inherited check passes. Later
 * modules are initialized as they register. release is passed on to each registered module.
 */
package app.eltedor.video

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.bridge.context.advertise.video.VideoAdEvent
import app.bridge.config.BridgeConfig
import app.advertise.Advertise
import app.advertise.AdvertiseFactory
import app.eltedor.params.AdParams

open class BaseVideoAdvertise:VideoAdvertise(), AdvertiseFactory {

    // 按广告类型，保存所有支持的激励视频的sdk广告模块
    private val typedVideos = linkedMapOf<String, VideoAdvertise>()

    /**
     * 初始化已经注册的所有激励视频广告SDK模块
     */
    private fun initializeAllTypedVideos(config: BridgeConfig) {
        // A module that fails or throws is only logged, so the remaining modules are still
        // initialized and all of them stay registered.
        typedVideos.entries.forEach {(typeName, videoSdk)->
            try {
                if (!videoSdk.initialize(context, config)) {
                    Log.w("BaseAdvertise", "initializeAllTypedVideos: initialize video ad fail!, typeName=>[$typeName]")
                }
            } catch (error: Exception) {
                Log.e("BaseAdvertise", "initializeAllTypedVideos: initialize video ad error! typeName=>[$typeName]", error)
            }
        }
    }

    override fun watchVideo(scene: String, params: JSONObject?, listener: VideoAdListener) {
        val type = AdParams(params).getType()
        // An unregistered type takes the error branch below, which answers the listener with an
        // Error event instead of throwing.
        val videoSdk = typedVideos[type]

        videoSdk?.let {
            /// 存在时，交由目标广告sdk执行激励视频
            it.watchVideo(scene, params, listener)
        } ?: run {
            Log.e(
                "BaseAdvertise",
                "watchVideo: no target video advertise! type=>[$type], scene=>[$scene], params=>[$params]"
            )

            // 返回错误
            listener.onVideoAdEvent(VideoAdEvent.Error, hashMapOf(
                "message" to "target type video advertise NOT Exist!",
                "type" to type,
                "params" to params
            ))
        }
    }

    /**
     * 注册支持的激励视频广告模块对象
     *
     * @param typeName 模块对应的广告类型，判断准则为json参数中的"type"值
     * @param newVideoAd 子模块对象指针
     * @return 是否设置成功
     */
    fun appendTypedVideoAdvertise(typeName: String, newVideoAd: VideoAdvertise):Boolean {
        try {
            // Before base initialization, modules are stored uninitialized and set up later in
            // checkConfig; afterwards a module is stored only if its own initialize succeeds.
            if (isInitialized && !newVideoAd.initialize(context, config)) {
                Log.w("BaseAdvertise", "appendTypedVideoAdvertise: initialize video ad fail!")
                return false
            }

            // 记录广告模块
            typedVideos[typeName] = newVideoAd
            return true
        } catch (e: Exception) {
            Log.e("BaseAdvertise", "appendTypedVideoAdvertise:, initialized=>[${isInitialized}] typeName=>[$typeName]", e)
        }

        return false
    }

    /**
     * 子广告模块创建接口的实现
     */
    final override fun createAdvertise(type: String, configs: JSONObject): Advertise? {
        try {
            val video = createTypedVideoAdvertise(type, configs)

            Log.d("BaseAdvertise", "createNewAdvertise: create new video advertise ret=>[$video]")

            video?.let {
                // The boolean from registration is ignored, so the module is returned even when
                // its initialize failed and it was not stored.
                appendTypedVideoAdvertise(type, video)
                return video
            }
        } catch (e: Exception) {
            Log.e("BaseAdvertise", "createNewAdvertise: type=>[$type], configs=>[$configs]", e)
        }

        return null
    }

    override fun release() {
        // Modules are released one at a time, and an exception from one does not stop the others.
        typedVideos.entries.forEach {
            try {
                it.value.release()
            } catch (e: Exception) {
                Log.e("BaseAdvertise", "loadAdvertise: type=>[${it.key}]", e)
            }
        }
    }

    /**
     * 初始化已经注册的所有激励视频广告sdk模块
     */
    override fun checkConfig(config: BridgeConfig): Boolean {
        // 进行必要的默认初始化操作
        if (super.checkConfig(config)) {
            // This runs only after the inherited check passes, and module initialization failures
            // do not change the true result.
            initializeAllTypedVideos(config)
            return true
        }

        return false
    }

    /**
     * Returning null makes createAdvertise return null without registering anything.
     */
    open fun createTypedVideoAdvertise(type: String, configs: JSONObject):VideoAdvertise? {
        // 由子广告模块实现
        return null
    }
}
