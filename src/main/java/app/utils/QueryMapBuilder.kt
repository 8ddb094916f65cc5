/*
 * Parses a query string into a key/value map and lets values be added or replaced before build.
 */
package app.utils

/**
 * Builds a map from a query such as "a=1&b=2". A pair without "=" is skipped.
 */
class QueryMapBuilder(query: String) {
    private val map = HashMap<String, String>()

    init {
        query.split("&").forEach {
            // The limit of 2 keeps any later "=" in the value. For example, "a=1=2" maps a to
            // "1=2", and a repeated key keeps its last value.
            val pair = it.split("=", limit = 2)
            if (pair.size == 2) {
                map[pair[0]] = pair[1]
            }
        }
    }

    fun append(key: String, value: String): QueryMapBuilder {
        map[key] = value
        return this
    }

    fun build(): HashMap<String, String> {
        // Returns the builder's own map, so later append calls show up in it.
        return map
    }
}
