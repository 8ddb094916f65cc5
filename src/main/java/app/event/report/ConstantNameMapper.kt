/*
 * Maps every report event to one fixed name, translating its args through the base mapper.
 */
package app.event.report

import com.evdetia.eltedor.report.ReportEvent

/**
 * 常量命名映射
 */
class ConstantNameMapper(private val eventName: String) : BaseReportEventMapper() {
	override fun getEventName(reportEvent: ReportEvent): String {
		return eventName
	}
}
