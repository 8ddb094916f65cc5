package app.report.filter

import app.report.filter.rule.NamedEventFilter
import com.evdetia.eltedor.report.ReportEvent

/**
 * Superclass for report filters that rename a report event.
 */
open class RenamedEventFilter(originalEventName: String, private val customEventName: String) : AbstractReportFilter() {
    init {
        addFilter(NamedEventFilter(originalEventName))
    }

    /**
     * Returns a new event with the given source and args and customEventName; the given event is untouched.
     */
    override fun transform(reportEvent: ReportEvent) = ReportEvent(reportEvent.sourceFrom, customEventName, reportEvent.args)
}
