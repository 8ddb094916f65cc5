package app.advertise

import app.bridge.config.BridgeConfig
import app.bridge.context.BridgeResponse
import app.bridge.context.ContextClient
import com.alibaba.fastjson.JSONObject

/**
 * 广告服务标准接口<br/>
 */
interface Advertise {

    /**
     * 初始化对应广告功能 <br/>
     * @param context - 上下文<br/>
     * @param config - 广告平台配置<br/>
     * @return true - 初始化成功 <br/>
    </p> false - 初始化失败 <br/> */
    fun initialize(context: ContextClient, config: BridgeConfig): Boolean

    /**
     * 执行广告的调用<br/>
     * 被调用方法返回调用结果<br/>
     * @param action - 调用方法名<br/>
     * @param parameters - 传递json参数<br/>
     * @return BridgeResponse 调用结果<br/>
     */
    fun execute(action: String, parameters: JSONObject?): BridgeResponse

    /**
     * 执行广告<br/>
     * @param action - 调用方法名<br/>
     * @param parameters - 传递json参数<br/>
     * @param listener - 接口更新对应广告事件<br/>
     * @return 广告执行调用结果，true-调用成功<br/>
     */
    fun performAction(
        action: String,
        parameters: JSONObject?,
        listener: AdvertiseListener?
    ): Boolean

    /**
     * 加载广告<br/>
     */
    fun loadAdvertise()

    /**
     * 重新加载广告（广告上下文加载所有广告时调用）<br/>
     */
    fun release()

}
