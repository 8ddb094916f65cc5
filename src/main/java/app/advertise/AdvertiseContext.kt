/*
 * Routes page requests to Advertise implementations registered by AdvertiseType name, and reports
 * ad display events. Sync requests reach execute through handleSendRequest. Async ones reach
 * performAction through handleRequest, with a listener that later resolves the page request.
 * Subclasses hook in through onInitialize, findAdvertise and invokeBridgeAction.
 */
package app.advertise

import android.util.Log
import app.bridge.NativeBridge
import app.bridge.config.BridgeConfig
import app.bridge.context.BaseHandler
import app.bridge.context.BridgeResponse
import app.eltedor.event.EventData
import app.inspect.BridgeRequest
import app.report2.ReportEventBuilder
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.bridge.context.advertise.AdvertiseType
import com.evdetia.eltedor.bridge.context.advertise.utils.AdvertiseEventsHandler
import com.evdetia.eltedor.config.report.ReportEvents

/**
 * The page's Advertise context: an invoke name "<AdvertiseType>.<action>" reaches the advertise
 * registered under that type.
 */
open class AdvertiseContext : BaseHandler() {
    companion object {
        private const val TAG = "AdvertiseContext"
    }

    /**
     * Keyed by AdvertiseType.name; registering a type again replaces the earlier advertise without
     * releasing it.
     */
    private val advertises = HashMap<String, Advertise>()
    private var config = BridgeConfig()

    private val advertiseEventsHandler = AdvertiseEventsHandler(object : AdvertiseEventsHandler.AdvertiseEventListener {
        override fun onAdvertiseEvent(advertiseType: AdvertiseType, eventType: AdvertiseEventsHandler.AdvertiseEventType): Boolean {
            // Each handled type maps to its display report event, sent with empty args. Any other
            // type returns false and nothing is reported.
            val reportEvent = when (advertiseType) {
                AdvertiseType.VideoAd -> ReportEvents.RewardVideoDisplay
                AdvertiseType.SplashAd -> ReportEvents.SplashDisplay
                AdvertiseType.MRecAd -> ReportEvents.MRecAdDisplay
                AdvertiseType.InterstitialAd -> ReportEvents.InterstitialAdDisplay
                else -> return false
            }
            ReportEventBuilder.report(reportEvent, mapOf())
            return true
        }
    })

    override fun attach(bridge: NativeBridge, config: BridgeConfig): Boolean {
        return initialize(bridge, config)
    }

    open fun initialize(bridge: NativeBridge, config: BridgeConfig): Boolean {
        // Stored before super.attach, because that call runs initialize and so onInitialize, where
        // a subclass may register advertises that need this config.
        this.config = config
        return super.attach(bridge, config)
    }

    override fun initialize(): Boolean {
        return super.initialize() && onInitialize()
    }

    open fun onInitialize(): Boolean {
        return true
    }

    fun registerAdvertise(type: AdvertiseType, advertise: Advertise): Boolean {
        // Stored before its initialize runs, and kept even when initialize returns false.
        advertises[type.name] = advertise
        return advertise.initialize(this, config).also {
            if (!it) Log.w(TAG, "registerAdvertise: initialize advertise fail! type=>[$type]")
        }
    }

    open fun findAdvertise(typeName: String): Advertise? {
        return advertises[typeName]
    }

    fun loadAdvertises() {
        // Calls release on every registered advertise; an exception from one is logged and the
        // rest still run.
        advertises.forEach {
            try {
                it.value.release()
            } catch (e: Exception) {
                Log.e(TAG, "loadAdvertises: type=>[${it.key}]", e)
            }
        }
    }

    fun getConfigString(key: String): String {
        return getStringConfig(key)
    }

    open fun invokeBridgeAction(invokeName: String, invokeAction: String, request: BridgeRequest): BridgeResponse {
        // An unknown type name gives a failure response, not an exception.
        val advertise = findAdvertise(invokeName)
            ?: return BridgeResponse.failure("advertise [$invokeName] NOT exist!")
        return advertise.execute(invokeAction, JSON.parseObject(request.parameters))
    }

    override fun handleSendRequest(request: BridgeRequest): BridgeResponse {
        // "VideoAd.show" splits into [VideoAd, show]. A name with no dot, or with more than one,
        // falls back to BaseHandler, which answers unsupported.
        val names = request.invokeName.split(".")
        if (names.size != 2) {
            return super.handleSendRequest(request)
        }
        return invokeBridgeAction(names[0], names[1], request)
    }

    override fun handleRequest(request: BridgeRequest): Boolean {
        val names = request.invokeName.split(".")
        val advertise = if (names.size == 2) findAdvertise(names[0]) else null
        if (advertise == null) {
            return rejectBridgeRequest(request, "advertise of [${request.invokeName}] NOT exist!")
        }
        // The listener resolves the page request whenever the advertise answers, which may be
        // after this returns. The Boolean returned here is performAction's own.
        return advertise.performAction(names[1], JSON.parseObject(request.parameters), object : AdvertiseListener {
            override fun onSuccess(data: Any?) {
                confirmBridgeRequest(request, data)
            }

            override fun onError(error: Any?) {
                rejectBridgeRequest(request, error)
            }
        })
    }

    override fun handleEvent(args: EventData) {
        // Events arrive because BaseHandler.attach registered this context on
        // SwitchManager.EventBus.
        advertiseEventsHandler.handleAdEvent(args)
    }
}
