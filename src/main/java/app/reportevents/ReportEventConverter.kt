/*
 * Turns a map of report events to new names into one CustomEventRenamer filter per entry, kept in
 * the map's iteration order; an empty map yields an empty list.
 */
package app.reportevents

import app.report.filter.CustomEventRenamer
import app.report.filter.ReportFilter
import com.evdetia.eltedor.config.report.ReportEvents

class ReportEventConverter {
    fun create(configs: Map<ReportEvents, String>): List<ReportFilter> {
        val items = mutableListOf<ReportFilter>()
        configs.entries.forEach { entry ->
            items.add(CustomEventRenamer(entry.key, entry.value))
        }
        return items
    }
}
