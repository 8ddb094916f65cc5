/*
 * Wraps a BridgeConfig and reads values by key, falling back to a caller-supplied default whenever
 * the stored value is unusable.
 */
package advertise.config

import app.bridge.config.BridgeConfig

class AdvertiseConfigGetter(private val configs: BridgeConfig) {

    private inline fun <reified T> readConfig(name: String, defaultVal: T): T {
        val value = configs[name]
        // The reified type check means a missing entry, or a value of another type, returns
        // defaultVal instead of failing a cast.
        return if (value is T) value else defaultVal
    }

    fun getInt(key : String, defaultVal : Int = 0) : Int {
        return configs.getInt(key, defaultVal)
    }

    fun getString(key : String, defaultVal : String = ""): String {
        return configs.getString(key, defaultVal)
    }

    fun getStringOrDefault(name: String, defaultVal: String = ""): String {
        // Reads the raw indexed entry, so null or non-String values yield defaultVal.
        return (configs[name] as? String) ?: defaultVal
    }

    companion object {
        private const val TAG = "AdvertiseConfigGetter"
    }
}
