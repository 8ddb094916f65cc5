/*
 * Keeps handler results in order and hands them back by position or from either end, wrapped as
 * ResultWrapper values.
 */
package app.eltedor.event

class ResultCollector() {
    private val results = ArrayList<Any?>()

    fun resultAt(index: Int, defaultValue: Any? = null): ResultWrapper {
        return try {
            ResultWrapper(results[index])
        }
        catch (e: Exception) {
            ResultWrapper(defaultValue)
        }
    }

    fun hasResults() = results.count() > 0

    /**
     * A stored null also yields the default, because of the elvis operator.
     */
    fun firstResult(defaultValue: Any? = null) = ResultWrapper(results.firstOrNull() ?: defaultValue)

    fun lastResult(defaultValue: Any? = null) = ResultWrapper(results.lastOrNull() ?: defaultValue)

    fun addResult(result: Any?) {
        results.add(result)
    }

    // Replaces the most recent result, if any
    fun setResult(newResult: Any?) {
        // On an empty list nothing is removed, so this just adds.
        results.removeLastOrNull()
        results.add(newResult)
    }
}
