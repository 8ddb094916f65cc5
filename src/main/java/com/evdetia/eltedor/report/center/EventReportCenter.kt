/*
 * Turns generic event data into ReportEvent objects and hands each one to a list of reporters that
 * is filled at runtime through the event bus. Construction registers a handler for
 * "ReportCenterEvents.AppendReporter". The companion appendReporter sends that event, and the
 * handler adds the reporter and writes true into the event's results. dispatch builds a
 * ReportEvent and, when that succeeds, gives it to each reporter in order.
 */
package com.evdetia.eltedor.report.center

import android.util.Log
import app.eltedor.event.EventData
import app.report.args.ArgsListener
import app.report2.ReportListener
import com.evdetia.eltedor.report.ReportEvent
import com.evdetia.eltedor.utils.EventUtils

open class EventReportCenter : ArgsListener {
    private val reporters = mutableListOf<ReportListener>()

    init {
        initEventListener()
    }

    /**
     * Returns null after logging when "source" is missing or not a SourceFrom, when "name" is
     * empty, or when reading throws. A missing or mistyped "args" value becomes an empty map
     * instead.
     */
    private fun createReportEvent(eventArgs: EventData) : ReportEvent? {
        try {
            // Get original source from
            val sourceFrom = eventArgs.getArg("source") as? ReportEvent.SourceFrom
                ?: let {
                    Log.w(TAG, "createReportEvent: INVALID Report Event, No Source From!")
                    return null
                }
            // get report event name
            val eventName = eventArgs.getString("name")
            if (eventName.isEmpty()) {
                Log.w(TAG, "createReportEvent: INVALID Report Event, Empty Event Name")
                return null
            }
            // get extra args
            val extraArgs = (eventArgs.getArg("args") as? HashMap<String, Any>)
                ?: hashMapOf()
            return ReportEvent(sourceFrom, eventName, extraArgs)
        } catch (e: Exception) {
            Log.e(TAG, "createReportEvent: eventArgs=>[$eventArgs]", e)
        }
        return null
    }

    /**
     * Each reporter is wrapped separately, so one failing reporter does not stop later ones from
     * receiving the event.
     */
    private fun dispatchReport(event: ReportEvent) = reporters.forEach {
        try {
            it.dispatch(event)
        } catch (e: Exception) {
            Log.e(TAG, "reportEvent: report error! reporter=>[$it]", e)
        }
    }

    private fun initEventListener() {
        // register new reporter
        EventUtils.onEvent("ReportCenterEvents.AppendReporter") {
            try {
                // On a wrong type the results get false followed by a message, and the reporter
                // list stays unchanged.
                val newReporter = it.getArg("reporter") as? ReportListener ?: let { _ ->
                    it.results.addResult(false)
                    it.results.addResult("invalid reporter received!")
                    return@onEvent
                }
                reporters.add(newReporter)
                it.results.addResult(true)
            } catch (e: Exception) {
                Log.e(TAG, "initialize: append new reporter error! eventArgs=>[$it]", e)
            }
        }
    }

    override fun dispatch(eventArgs: EventData) {
        createReportEvent(eventArgs)?.let {
            dispatchReport(it)
        }
    }

    companion object {
        const val TAG = "[EventReportCenter]"

        fun appendReporter(newReporter: ReportListener) {
            EventUtils.sendEvent(
                "ReportCenterEvents.AppendReporter",
                hashMapOf("reporter" to newReporter))
        }
    }
}
