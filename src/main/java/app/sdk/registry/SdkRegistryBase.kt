/*
 * Registers four base SDKs and sets a BasicSdkConfig as the shared configuration at construction.
 */
package app.sdk.registry

import app.renvafen.RenvaFenSdk
import app.database.DatabaseAdapterSdk
import app.database.DatabaseSdk
import app.params.BasicSdkConfig
import com.evdetia.eltedor.sdk.define.http.HttpClientSdk

/**
 * SDK注册表基类
 *  - 进行注册表的操作
 *  - 完成SDK初始化
 *  - 完成SDK初始化完成后的回调处理
 */
open class SdkRegistryBase : SdkCenter() {

    /**
     * Runs before any subclass init block, so subclasses add to this set.
     */
    init {   //注册所有可能使用到的SDK
        registerSdk(DatabaseAdapterSdk())
        registerSdk(RenvaFenSdk())
        registerSdk(DatabaseSdk())
        registerSdk(HttpClientSdk())
        setSdkConfig(BasicSdkConfig())
    }
}
