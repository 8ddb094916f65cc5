package app.report.filter.rule

import com.evdetia.eltedor.report.ReportEvent

/**
 * A composite filter where every rule must match for the event to be accepted.
 */
class CompositeFilter : EventFilter {
    private val filters: MutableList<EventFilter> = ArrayList()

    /**
     * With no rules every event is accepted; checking stops at the first rejection.
     */
    override fun accepts(reportEvent: ReportEvent) = filters.all { it.accepts(reportEvent) }

    fun addFilter(newFilter: EventFilter) {
        filters.add(newFilter)
    }
}
