/*
 * Checks EventTranslator as used inside an EventReporter. The reporter passes each dispatched
 * event through its translator and records what reaches doReportEvent. Constructed with true, the
 * translator passes events without a mapping through unchanged; constructed with false, it drops
 * them. Matched events are renamed, and some mappings add the original name under an.
 */
package app.report.filter

import app.analytics.TranslatorRegistry
import app.report.reporter.EventReporter
import app.reportevents.KeyMappingTranslator
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.report.ReportEvent
import org.junit.Assert.assertEquals
import org.junit.Test

class EventTranslatorTest {
    /**
     * A minimal reporter that adds the given translator at construction and records the events
     * that get through.
     */
    private class RecordingReporter(translator: EventTranslator) : EventReporter() {
        val reported = mutableListOf<ReportEvent>()

        init {
            addTranslator(translator)
        }

        override fun doReportEvent(event: ReportEvent) {
            reported.add(event)
        }
    }

    /**
     * Each call builds a new event with its own args map, so changes to one event cannot leak into
     * another.
     */
    private fun event(name: String) = ReportEvent(ReportEvent.SourceFrom.Javascript, name, hashMapOf("level" to 3))

    @Test
    fun registryRenamesEventsKeepsOriginalNameAndPassesUnmatched() {
        val reporter = RecordingReporter(EventTranslator(true).apply { addTranslators(TranslatorRegistry.translators) })
        val launch = event("ApplicationLaunch")

        reporter.dispatch(launch)
        reporter.dispatch(event("NextDayActivate"))
        reporter.dispatch(event("Unlisted"))

        assertEquals(listOf("app_launch", "next_day_activate", "Unlisted"), reporter.reported.map { it.name })
        // ApplicationLaunch gains an while keeping its source, yet NextDayActivate gains nothing,
        // so registry mappings differ in whether they add the original name.
        assertEquals(mapOf("level" to 3, "an" to "ApplicationLaunch"), reporter.reported[0].args)
        assertEquals(ReportEvent.SourceFrom.Javascript, reporter.reported[0].sourceFrom)
        assertEquals(mapOf("level" to 3), reporter.reported[1].args)
        // The event that other reporters receive keeps its args.
        assertEquals(mapOf("level" to 3), launch.args)
    }

    @Test
    fun unmatchedEventsAreDroppedWithoutPassUnmatched() {
        val translator = EventTranslator(false).apply {
            // The only mapping renames CashOutSuccess to cashout_success and stores the original
            // name under an.
            addTranslators(KeyMappingTranslator("an").create(mapOf(ReportEvents.CashOutSuccess to "cashout_success")))
        }
        val reporter = RecordingReporter(translator)

        reporter.dispatch(event("Unlisted"))
        reporter.dispatch(event("CashOutSuccess"))

        // The unlisted event is dropped rather than passed on.
        assertEquals(listOf("cashout_success"), reporter.reported.map { it.name })
    }
}
