package app.event.report

/**
 * 命名事件：事件名与其上报映射
 */
open class NamedReportEvent(val eventName: String, val mapper: ReportEventMapper)
