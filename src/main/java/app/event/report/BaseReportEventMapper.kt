package app.event.report

import app.event.report.translator.EventArgTranslator
import app.event.report.translator.IdentityEventArgTranslator
import app.report2.ReportEventBuilder
import com.evdetia.eltedor.report.ReportEvent

/**
 * 基础：
 * 数据上报事件映射
 */
abstract class BaseReportEventMapper : ReportEventMapper {
	companion object {
		/**
		 * One instance shared by every mapper that has not been given its own translator.
		 */
		private val defaultTranslator: EventArgTranslator =
			IdentityEventArgTranslator()
	}

	private var translator: EventArgTranslator? = null

	/**
	 * 获取 EventArg 转换器
	 *
	 * @return [EventArgTranslator]
	 */
	private val theTranslator: EventArgTranslator
		get() = translator ?: Companion.defaultTranslator

	/**
	 * The subclass supplies the name and the translator rewrites the args. With no translator set,
	 * the shared default is used.
	 */
	override fun map(reportEvent: ReportEvent): ReportEvent {
		val eventName = getEventName(reportEvent)
		val eventArgs = theTranslator.translate(reportEvent.args)
		return ReportEventBuilder.createEvent(eventName, eventArgs)
	}

	/**
	 * 获取 EventName
	 *
	 * @param reportEvent [ReportEvent]
	 * @return The name of event
	 */
	abstract fun getEventName(reportEvent: ReportEvent): String

	/**
	 * 设置 参数转换器
	 *
	 * @param translator [EventArgTranslator]
	 */
	fun setTranslator(translator: EventArgTranslator) {
		// Replaces any earlier translator. Nothing here restores the default.
		this.translator = translator
	}
}
