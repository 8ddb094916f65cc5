package app.eltedor.event

/**
 * Wraps one result so callers can read it as a chosen type, getting the default when it is null or
 * of another type.
 */
class ResultWrapper(private val result: Any?) {
    fun getValue() = result

    fun getBoolean(defaultValue: Boolean = false): Boolean {
        return result.let { if (it is Boolean) it else defaultValue }
    }

    fun getInt(defaultValue: Int = 0): Int {
        return result.let { if (it is Int) it else defaultValue }
    }

    fun getString(defaultValue: String = ""): String {
        return result.let { if (it is String) it else defaultValue }
    }

    /**
     * Reified so the check uses the caller's Type; getAs<Int>() on "x" returns null.
     */
    inline fun <reified Type> getAs(default: Type? = null): Type? {
        getValue().let { return if (it is Type) it else default }
    }
}
