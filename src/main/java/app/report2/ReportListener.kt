/*
 * Declares one callback that takes a ReportEvent to handle.
 */
package app.report2

import com.evdetia.eltedor.report.ReportEvent

interface ReportListener {

    fun dispatch(event: ReportEvent)
}
