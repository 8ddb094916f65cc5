/*
 * Joins several filter lists into one ordered list for EventTranslator.
 */
package app.reportevents

import app.report.filter.ReportFilter

class TranslatorBuilder {
    /**
     * Joins the lists into one, keeping their order.
     */
    fun build(translators: List<List<ReportFilter>>): List<ReportFilter> = translators.flatten()
}
