/*
 * Carries a named event's arguments in a mutable map, plus a ResultCollector that handlers fill
 * in. Each typed getter reads one argument and returns the given default when the key is absent,
 * holds null, or holds a value of another type.
 */
package app.eltedor.event

open class EventData(val eventName: String, private val args: HashMap<String, Any?> = HashMap()) {

    /**
     * Copies the given map into a new HashMap, so later changes to the caller's map don't reach
     * this event.
     */
    constructor(name: String, args: Map<String, Any?>) : this(name, HashMap(args))

    val results = ResultCollector()

    /**
     * Returns the backing map itself, so writes through it change what every getter below sees.
     */
    fun getEventArgs(): HashMap<String, Any?> {
        return args
    }

    fun getArg(key: String) = args[key]

    fun getBoolean(key: String, defaultVal: Boolean = false): Boolean {
        return getArg(key).let {
            if (it != null && it is Boolean) {
                it
            }
            else {
                defaultVal
            }
        }
    }

    fun argOfFloat(key: String, defaultVal: Float = 0f): Float {
        return getArg(key).let {
            // Only a boxed Float matches, so an Int 3 stored under the key yields the default 0f
            // rather than 3f.
            if (it != null && it is Float) {
                it
            }
            else {
                defaultVal
            }
        }
    }

    fun argOfInt(key: String, defaultVal: Int = 0): Int {
        return getArg(key).let {
            if (it != null && it is Int) {
                it
            }
            else {
                defaultVal
            }
        }
    }

    fun getString(key: String, defaultArg: String = ""): String {
        return getArg(key).let {
            if (it != null && it is String) {
                it
            }
            else {
                defaultArg
            }
        }
    }

    /**
     * Reified so the is-check tests the caller's real type; argOfType<String>("k") on a stored 5
     * returns null.
     */
    inline fun <reified Type> argOfType(key: String, defaultArg: Type? = null): Type? {
        getArg(key).let {
            return if (it != null && it is Type) {
                it
            }
            else {
                defaultArg
            }
        }
    }
}
