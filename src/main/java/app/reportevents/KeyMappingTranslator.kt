package app.reportevents

import app.report.filter.AbstractReportFilter
import app.report.filter.ReportFilter
import app.report.filter.rule.ReportEventsFilter
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.report.ReportEvent

/**
 * Renames events to short names and keeps each original name in the args under argKey.
 */
class KeyMappingTranslator(private val argKey: String) {
    fun create(configs: Map<ReportEvents, String>): List<ReportFilter> {
        return configs.map { (event, shortName) ->
            object : AbstractReportFilter() {
                init {
                    addFilter(ReportEventsFilter(event))
                }

                // The args are copied, so the event other reporters receive is not changed.
                override fun transform(reportEvent: ReportEvent) = ReportEvent(
                    reportEvent.sourceFrom,
                    shortName,
                    HashMap(reportEvent.args).apply { put(argKey, reportEvent.name) }
                )
            }
        }
    }
}
