/*
 * Holds an ordered list of ReportFilters and translates each event with the first filter whose
 * accepts returns true.
 */
package app.report.filter

import com.evdetia.eltedor.report.ReportEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Translates an event through the first of its filters that accepts it. An event that no filter
 * accepts passes unchanged when passUnmatched is set, and is dropped otherwise.
 */
class EventTranslator(private val passUnmatched: Boolean) {
    /**
     * The list is copy-on-write, so filters can be added while another thread is translating.
     */
    private val filters = CopyOnWriteArrayList<ReportFilter>()

    /**
     * Items that are not ReportFilters are skipped.
     */
    fun addTranslators(translators: List<*>) {
        filters.addAll(translators.filterIsInstance<ReportFilter>())
    }

    fun translate(event: ReportEvent): ReportEvent? {
        // Order matters: when two filters accept the same event, the one that was added first
        // wins.
        val filter = filters.firstOrNull { it.accepts(event) }
            ?: return if (passUnmatched) event else null
        return filter.transform(event)
    }
}
