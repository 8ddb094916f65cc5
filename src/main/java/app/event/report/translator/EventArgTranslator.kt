/*
 * Turns the argument map of one report event into another map.
 */
package app.event.report.translator

/**
 * 上报事件参数转换器
 */
interface EventArgTranslator {
	fun translate(eventArgs: HashMap<String, Any?>): HashMap<String, Any?>
}
