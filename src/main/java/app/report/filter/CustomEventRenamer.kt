package app.report.filter

import com.evdetia.eltedor.config.report.ReportEvents

/**
 * Filter that renames events to a custom name.
 */
class CustomEventRenamer(event: ReportEvents, customName: String) : RenamedEventFilter(event.name, customName)
