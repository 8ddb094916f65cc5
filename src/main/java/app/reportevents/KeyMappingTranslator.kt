/*
 * Builds one ReportFilter per configured ReportEvents entry, each a RenamedEventFilter from the
 * enum constant's name to its short name.
 */
package app.reportevents

import app.report.filter.RenamedEventFilter
import app.report.filter.ReportFilter
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.report.ReportEvent

/**
 * Renames events to short names and keeps each original name in the args under argKey.
 */
class KeyMappingTranslator(private val argKey: String) {
    fun create(configs: Map<ReportEvents, String>): List<ReportFilter> {
        // For example, an entry SplashClick to "sc" with argKey "raw" gives a filter that puts
        // raw="SplashClick" into a copy of the args before the renaming transform runs.
        return configs.map { (event, shortName) ->
            object : RenamedEventFilter(event.name, shortName) {
                // The args are copied, so the event other reporters receive is not changed.
                override fun transform(reportEvent: ReportEvent) = super.transform(
                    ReportEvent(reportEvent.sourceFrom, reportEvent.name, HashMap(reportEvent.args).apply { put(argKey, reportEvent.name) })
                )
            }
        }
    }
}
