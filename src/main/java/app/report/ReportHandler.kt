/*
 * Bridge handler that takes over the "report" invocation and the "CashOut.CashOutSuccess" event,
 * passing everything else to BaseHandler. For a report request, the JSON parameters are parsed
 * into a JavascriptReportEvent, which reports itself. For a cash-out, the event data is wrapped in
 * CashOutData, and its level and amount are sent as CashOutSuccess through ReportEventBuilder.
 */
package app.report

import android.content.pm.PackageManager
import android.util.Log
import app.bridge.context.BaseHandler
import app.bridge.context.BridgeResponse
import app.bridge.context.cashout.CashOutData
import app.eltedor.event.EventData
import app.inspect.BridgeRequest
import app.report2.ReportEventBuilder
import com.alibaba.fastjson.JSON
import com.evdetia.eltedor.config.report.ReportEvents

class ReportHandler : BaseHandler() {

    companion object {
        private const val TAG = "ReportContext"
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun handleSendRequest(request: BridgeRequest): BridgeResponse {
        return when (request.invokeName) {
            "report" -> reportEvent(request)
            else -> super.handleSendRequest(request)
        }
    }

    private fun reportEvent(request: BridgeRequest): BridgeResponse {
        // Any exception from parsing or from report() becomes a failure response carrying its
        // message. The bridge caller therefore always gets an answer instead of a thrown error,
        // and success(true) is returned only after report() finishes normally.
        try {
            val event = JSON.parseObject(request.parameters, JavascriptReportEvent::class.java)
            Log.d(TAG, "onReportEvent: params=>${request.parameters} event=>${event}")
            event.report()
            return BridgeResponse.success(true)
        } catch (e: Exception) {
            return BridgeResponse.failure("report event error. msg=>${e.message}")
        }
    }

    override fun handleEvent(args: EventData) {
        when (args.eventName) {
            "CashOut.CashOutSuccess" -> reportCashOut(args)
            else -> super.handleEvent(args)
        }
    }

    private fun reportCashOut(args: EventData) {
        val cashOutData = CashOutData(args)
        // This path has no try-catch, unlike reportEvent. An exception from CashOutData or from
        // the report call therefore leaves handleEvent unhandled.
        ReportEventBuilder.report(
            ReportEvents.CashOutSuccess,
            mapOf(
                "level" to cashOutData.level,
                "amount" to cashOutData.amount
            )
        )
    }
}
