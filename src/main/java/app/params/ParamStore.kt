/*
 * Generic key-value config store whose get returns defaultVal as a fallback.
 */
package app.params

interface ParamStore {
    fun put(key: String, value: Any?)

    fun get(key: String, defaultVal: Any? = null): Any?
}
