package app.report.filter.rule

import com.evdetia.eltedor.config.report.ReportEvents

/**
 * Filter that accepts events by the name of a [ReportEvents] entry.
 */
class ReportEventsFilter(reportEvent: ReportEvents) : NamedEventFilter(reportEvent.name)
