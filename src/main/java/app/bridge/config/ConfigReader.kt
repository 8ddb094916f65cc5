/*
 * Wraps a BridgeConfig so subclasses can read named settings without touching the config directly.
 */
package app.bridge.config

open class ConfigReader(private val config: BridgeConfig) {

    protected fun getValue(name: String, defaultValue: Any?): Any? {
        return config.getValue(name, defaultValue)
    }

    /**
     * Returns defaultValue when the name is missing, when the stored value is null, or when the
     * stored value is not a TParameter.
     */
    protected inline fun<reified TParameter> getParameter(name: String, defaultValue: TParameter?): TParameter? {
        if (hasValue(name)) {
            val value = getValue(name, defaultValue)
            if (value != null && value is TParameter) {
                return value
            }
        }
        return defaultValue
    }

    protected fun hasValue(name: String) = config.hasValue(name)

}
