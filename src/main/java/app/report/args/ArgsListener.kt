/*
 * Declares one callback that takes an EventData to handle.
 */
package app.report.args

import app.eltedor.event.EventData

interface ArgsListener {

    fun dispatch(eventArgs: EventData)
}
