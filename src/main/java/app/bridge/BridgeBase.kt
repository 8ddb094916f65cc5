/*
 * Gives bridges a two-step initialize: validate the configs, then run postInitialize. Both steps
 * are overridable and succeed by default.
 */
package app.bridge

import app.bridge.config.BridgeConfig

abstract class BridgeBase : NativeBridge {
    /**
     * Must be assigned before initialize runs, or reading it throws.
     */
    lateinit var configs: BridgeConfig

    override fun initialize(): Boolean {
        if (!validate(configs)) return false
        return postInitialize()
    }

    open fun validate(configs: BridgeConfig): Boolean {
        return true
    }

    open fun postInitialize(): Boolean {
        return true
    }
}
