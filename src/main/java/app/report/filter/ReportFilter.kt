package app.report.filter

import com.evdetia.eltedor.report.ReportEvent

/**
 * Interface for all report filters.
 */
interface ReportFilter : ReportEventTransformer {
    /**
     * Determines whether this filter will process the given [ReportEvent].
     */
    fun accepts(reportEvent: ReportEvent): Boolean
}
