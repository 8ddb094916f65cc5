/*
 * Adds AppsFlyerSdk on top of the base registry's SDKs at construction.
 */
package app.sdk.registry

import app.appsflyer.AppsFlyerSdk

/**
 * SDK注册表核心定义位置
 */
open class SdkRegistryCore : SdkRegistryBase() {

    init {
        registerSdk(AppsFlyerSdk())
    }
}
