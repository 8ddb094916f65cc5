/*
 * A mutable string-keyed map with typed reads; put accepts any value without checks.
 */
package app.bridge.config

/**
 * Key/value settings handed to the bridge and every context: the app meta-data and the
 * CommonBridgeConfig.* entries.
 */
class BridgeConfig {
    private val values = HashMap<String, Any?>()

    fun put(name: String, value: Any?) {
        values[name] = value
    }

    fun getValue(name: String, defaultValue: Any? = null): Any? {
        // A key stored as null also yields the default, even though hasValue is true for it.
        return values[name] ?: defaultValue
    }

    fun hasValue(name: String) = values.containsKey(name)

    operator fun get(name: String): Any? = values[name]

    fun getInt(name: String, defaultValue: Int = 0): Int {
        // An Int is returned as is, and other values are parsed from their text: "42" gives 42,
        // while "4.2" or a missing key gives defaultValue.
        return values[name].let { if (it is Int) it else it?.toString()?.toIntOrNull() ?: defaultValue }
    }

    /**
     * Meta-data values that aapt stored as numbers or booleans come back as their text.
     */
    fun getString(name: String, defaultValue: String = ""): String {
        return values[name]?.toString() ?: defaultValue
    }
}
