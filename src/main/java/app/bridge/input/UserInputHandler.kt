/*
 * Answers the async "input" request. Parameters and the configured Activity are checked at once,
 * then the dialog is built on the UI thread and the request is resolved later by a button.
 */
package app.bridge.input

import android.app.AlertDialog
import android.widget.EditText
import app.bridge.context.BaseHandler
import app.inspect.BridgeRequest
import com.alibaba.fastjson.JSON

/**
 * "input" with {"text":..., "hint":...}: a text dialog whose OK answers the request with the
 * text and whose cancel rejects it.
 */
class UserInputHandler : BaseHandler() {

    override fun handleRequest(request: BridgeRequest): Boolean {
        return when (request.invokeName) {
            "input" -> showInput(request)
            else -> super.handleRequest(request)
        }
    }

    private fun showInput(request: BridgeRequest): Boolean {
        val params = JSON.parseObject(request.parameters)
            ?: return rejectBridgeRequest(request, "invalid params! params=>[${request.parameters}]")
        val activity = getActivity() ?: return rejectBridgeRequest(request, "activity cannot be null")
        // runOnUiThread runs the block at once when already on the UI thread and otherwise posts
        // it; either way the answer comes only from the buttons.
        activity.runOnUiThread {
            val editText = EditText(activity)
            editText.setText(params.getString("text") ?: "")
            editText.hint = params.getString("hint") ?: ""
            AlertDialog.Builder(activity)
                .setView(editText)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    confirmBridgeRequest(request, editText.text.toString())
                }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    rejectBridgeRequest(request, "input canceled")
                }
                .show()
        }
        // True only means the dialog was scheduled. The request stays open until OK or cancel,
        // since setCancelable(false) blocks dismissal by back or outside touch.
        return true
    }
}
