package app.report.filter

import com.evdetia.eltedor.config.report.ReportEvents

/**
 * Filter that renames events.
 */
class ConfigEventRenamer(reportEvent: ReportEvents, customEventName: String) :
    RenamedEventFilter(reportEvent.name, customEventName)
