/*
 * Has a fixed name and origin with a mutable HashMap of arguments, all of which toString prints.
 */
package com.evdetia.eltedor.report

/**
 * One report: where it came from, its name and its arguments. A HashMap given as args is kept
 * as it is, not copied.
 */
class ReportEvent(val sourceFrom: SourceFrom, val name: String, args: Map<String, Any?>) {

    /**
     * Any other map, such as one from mapOf, is copied into a new HashMap, so changes to args
     * never reach it.
     */
    @Suppress("UNCHECKED_CAST")
    val args: HashMap<String, Any?> = args as? HashMap<String, Any?> ?: HashMap(args)

    enum class SourceFrom {
        Android,
        Javascript
    }

    override fun toString() = "ReportEvent(sourceFrom=$sourceFrom, name=$name, args=$args)"
}
