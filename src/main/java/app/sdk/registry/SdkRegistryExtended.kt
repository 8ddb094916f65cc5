/*
 * Adds both TopOn SDKs after the core registry's SDKs are registered.
 */
package app.sdk.registry

import app.topon.TopOnSdk
import app.topon.splash.TopOnSplashSdk

open class SdkRegistryExtended : SdkRegistryCore() {
    init {
        registerSdk(TopOnSdk())
        registerSdk(TopOnSplashSdk())
    }
}
