package app.report.filter.rule

import com.evdetia.eltedor.report.ReportEvent

/**
 * Interface for all event filters.
 */
interface EventFilter {
    /**
     * Determines whether this filter will process the given [ReportEvent].
     */
    fun accepts(reportEvent: ReportEvent): Boolean
}
