package app.report.filter

import app.report.filter.rule.CompositeFilter
import app.report.filter.rule.EventFilter
import com.evdetia.eltedor.report.ReportEvent

/**
 * Base class for report filters that accept events through a set of filter rules.
 */
abstract class AbstractReportFilter : ReportFilter {
    /**
     * Each filter keeps its own rule list. With no rules added, accepts returns true for every
     * event, because every rule must match.
     */
    private val compositeFilter = CompositeFilter()

    /**
     * Accepts an event if all filter rules for this report filter accept it.
     */
    override fun accepts(reportEvent: ReportEvent) = compositeFilter.accepts(reportEvent)

    /**
     * Add a filter rule.
     */
    fun addFilter(filter: EventFilter) = compositeFilter.addFilter(filter)

    /**
     * Don't transform anything by default.
     */
    override fun transform(reportEvent: ReportEvent) = reportEvent
}
