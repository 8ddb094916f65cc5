/*
 * Pairs outgoing bridge requests with the responses that answer them, purely for logging.
 * inspectRequest logs a request and queues it. inspectResponse removes and logs every queued
 * request whose id appears in the response text, then logs how many are still waiting.
 */
package app.inspect

import android.util.Log

object RequestInspector {

    private const val TAG = "RequestInspect"
    private val inspectRequests = ArrayList<BridgeRequest>()

    fun inspectResponse(context: String) {
        // remove matching requests through the iterator while looping over the pending list
        val iterator = inspectRequests.iterator()
        while (iterator.hasNext()) {
            val r = iterator.next()
            // A match needs the text "('" followed by the id and a closing quote. So "cb('42',
            // ...)" matches request 42 but not request 4, and the comparison is case-sensitive.
            if (context.contains("('${r.requestId}'", false)) {
                iterator.remove()
                Log.d(
                    TAG,
                    "inspect response : [${r.requestId}], request=[${r}], response=[$context]"
                )
            }
        }
        if (inspectRequests.size > 0) {
            Log.d(TAG, "checkInspect: remain=>[${inspectRequests.size}]")
        }
    }

    fun inspectRequest(request: BridgeRequest) {
        Log.d(TAG, "inspect: [${request.requestId}], request=[${request}]")
        inspectRequests.add(request)
    }
}
