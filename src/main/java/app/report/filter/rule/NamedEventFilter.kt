/*
 * Matches report events by exact, case-sensitive equality of their names.
 */
package app.report.filter.rule

import com.evdetia.eltedor.report.ReportEvent

/**
 * Filter that accepts the events of one name.
 */
open class NamedEventFilter(private val eventName: String) : EventFilter {
    override fun accepts(reportEvent: ReportEvent) = reportEvent.name == eventName
}
