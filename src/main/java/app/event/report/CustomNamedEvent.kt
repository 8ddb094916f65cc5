package app.event.report

/**
 * 自定义命名事件
 */
class CustomNamedEvent(eventName: String, customName: String) : NamedReportEvent(eventName, ConstantNameMapper(customName))
