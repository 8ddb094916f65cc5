/*
 * Ends the registry chain by adding UMengSdk after all inherited registrations.
 */
package app.sdk.registry

import app.analytics.umeng.UMengSdk

class SdkRegistryFull : SdkRegistryExtended() {
    init {   //注册所有可能使用到的SDK
        registerSdk(UMengSdk())
    }
}
