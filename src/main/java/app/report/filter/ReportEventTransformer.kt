package app.report.filter

import com.evdetia.eltedor.report.ReportEvent

/**
 * Interface for all [ReportEvent] transformers, for example for renaming an event.
 */
interface ReportEventTransformer {
    /**
     * Transform the given [ReportEvent].
     */
    fun transform(reportEvent: ReportEvent): ReportEvent?
}
