/*
 * Base class for report listeners. dispatch passes the event through the added EventTranslators
 * and, unless one of them returns null, hands the last result to doReportEvent.
 */
package app.report.reporter

import app.report.filter.EventTranslator
import app.report2.ReportListener
import com.evdetia.eltedor.report.ReportEvent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A reporter that passes each event through its translators, in the order they were added,
 * before it reports it. An event that a translator drops is not reported.
 */
abstract class EventReporter : ReportListener {
    private val translators = CopyOnWriteArrayList<EventTranslator>()

    fun addTranslator(translator: EventTranslator) {
        translators.add(translator)
    }

    override fun dispatch(event: ReportEvent) {
        var translated = event
        for (translator in translators) {
            // Each translator sees the output of the one before it. For example, with two
            // translators the second gets the first one's rewritten event, and a null from either
            // stops the report.
            translated = translator.translate(translated) ?: return
        }
        doReportEvent(translated)
    }

    protected abstract fun doReportEvent(event: ReportEvent)
}
