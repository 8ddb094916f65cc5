/*
 * Bridges the app's report stream to AppsFlyer. Each report this listener receives is logged at
 * debug level, then passed to logEvent on the shared AppsFlyerLib instance with the stored
 * context.
 */
package app.appsflyer

import android.content.Context
import android.util.Log
import app.report2.ReportListener
import com.appsflyer.AppsFlyerLib
import com.evdetia.eltedor.report.ReportEvent

/**
 * Logs every report as an AppsFlyer event under its name, with its args as the event values.
 */
class ContextReporter(private val context: Context) : ReportListener {

    override fun dispatch(event: ReportEvent) {
        Log.d(TAG, "dispatch: [${event.name} : ${event.args}]")
        AppsFlyerLib.getInstance().logEvent(context, event.name, event.args)
    }

    companion object {
        private const val TAG = "ContextReporter"
    }
}
