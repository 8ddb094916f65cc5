package app.event.report

import com.evdetia.eltedor.report.ReportEvent

/**
 * 数据上报事件映射
 *
 * 映射：
 *    根据入参[ReportEvent] 的 code 和 args 得到出参 [ReportEvent]
 */
interface ReportEventMapper {

	/**
	 * Called for each reported event; implementations return the event to report in its place.
	 */
	fun map(reportEvent: ReportEvent): ReportEvent
}
