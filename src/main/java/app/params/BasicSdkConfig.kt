/*
 * A HashMap-backed ParamStore.
 */
package app.params

/**
 * The SDK config: a plain key/value store.
 */
open class BasicSdkConfig : ParamStore {
    private val values = HashMap<String, Any?>()

    override fun put(key: String, value: Any?) {
        values[key] = value
    }

    /**
     * Because of the ?: operator, a key stored with null also gives defaultVal.
     */
    override fun get(key: String, defaultVal: Any?): Any? = values[key] ?: defaultVal
}
