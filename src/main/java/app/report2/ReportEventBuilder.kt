/*
 * Collects string-keyed arguments under an event name and either returns them as a ReportEvent or
 * posts them on the event bus inside a Common.Report EventData. The companion helpers create a
 * builder, copy in an optional map, then build or send. Every instance keeps one argument map that
 * both build and send read.
 */
package app.report2

import app.eltedor.event.EventData
import app.eltedor.event.SwitchManager
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.report.ReportEvent

class ReportEventBuilder(private val eventName: String) {

    companion object {
        fun createEvent(eventName: String, map: HashMap<String, Any?>? = null): ReportEvent {
            val builder = ReportEventBuilder(eventName)
            if (map != null) {
                builder.putAllArgs(map)
            }

            return builder.build()
        }

        /**
         * Uses the enum constant's name as the event name, so a constant named X is reported as
         * "X".
         */
        fun reportEvent(eventName: ReportEvents, map: Map<String, Any?>? = null) {
            reportByName(eventName.name, map)
        }

        fun report(eventName: ReportEvents, map: Map<String, Any?>) = reportEvent(eventName, map)

        /**
         * Reports the event with these args.
         */
        fun putArg(eventName: ReportEvents, map: Map<String, Any?>) = reportEvent(eventName, map)

        fun reportByName(eventName: String, map: Map<String, Any?>? = null) {
            val builder = ReportEventBuilder(eventName)
            if (map != null) {
                builder.putAllArgs(map)
            }
            builder.send()
        }
    }

    private val eventArgs = HashMap<String, Any?>()

    fun build(sourceFrom: ReportEvent.SourceFrom = ReportEvent.SourceFrom.Android): ReportEvent {
        return ReportEvent(sourceFrom, eventName, eventArgs)
    }

    /**
     * A later put with the same key overwrites the earlier value, and putAllArgs replaces matching
     * keys the same way.
     */
    fun putArg(key: String, value: Any) {
        eventArgs[key] = value
    }

    fun putAllArgs(args: Map<String, Any?>) {
        eventArgs.putAll(args)
    }

    fun send(sourceFrom: ReportEvent.SourceFrom = ReportEvent.SourceFrom.Android) {
        // The posted map holds the builder's own argument map under "args", not a copy of it.
        SwitchManager.EventBus.post(
            EventData(
                "Common.Report", mapOf(
                    "source" to sourceFrom,
                    "name" to eventName,
                    "args" to eventArgs
                )
            )
        )
    }
}
