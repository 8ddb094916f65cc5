/*
 * Holds one report that the page sent and forwards it through ReportEventBuilder, tagged as coming
 * from Javascript.
 */
package app.report

import app.report2.ReportEventBuilder
import com.evdetia.eltedor.report.ReportEvent

/**
 * A report from the page: {"name":..., "args":{...}}.
 */
class JavascriptReportEvent {
    var name: String = ""
    var args: HashMap<String, Any?> = HashMap()

    /**
     * Each call builds and sends a new event, so calling it twice reports twice.
     */
    fun report() {
        val builder = ReportEventBuilder(name)
        builder.putAllArgs(args)
        builder.send(ReportEvent.SourceFrom.Javascript)
    }

    override fun toString() = "JavascriptReportEvent(name=$name, args=$args)"
}
