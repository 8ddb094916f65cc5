/*
 * Answers named bridge requests with device, app and user information and runs a few host-side
 * actions. handleSendRequest picks a private method by the request's invokeName and passes any
 * other name to the base handler. Each method wraps its result in a BridgeResponse. Input problems
 * come back as error responses, and caught exceptions come back as failure responses. The channel
 * is read from configuration once, in initialize, and then served from memory.
 */
package app.bridge.context2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.bridge.context.BaseHandler
import app.bridge.context.BridgeResponse
import app.inspect.BridgeRequest
import app.shell.core.common.AppInfo
import app.privacy.page.PrivacyAndPolicyPage
import app.user.UserIdProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.ui.privacy.PrivacyDialog
import com.evdetia.eltedor.ui.privacy.PrivacyDialogStyle
import com.evdetia.eltedor.utils.DeviceUtils
import com.evdetia.eltedor.utils.EventUtils

class AndroidHandler : BaseHandler() {

    companion object {
        private const val TAG = "AndroidContext"
    }

    /**
     * Starts false. While it is false, log requests are accepted but write nothing, and the canLog
     * request reports this value.
     */
    private var canLog = false
    /**
     * Stays empty until initialize succeeds, so getChannel returns an empty string before then.
     */
    private var customChannel = ""

    private fun getChannel(): BridgeResponse {
        return BridgeResponse.success(customChannel)
    }

    private fun getDeviceId(): BridgeResponse {
        return BridgeResponse.success(DeviceUtils.deviceId)
    }

    private fun getDeviceName(): BridgeResponse {
        return BridgeResponse.success(Build.BRAND + " " + Build.MODEL)
    }

    private fun isInstallNew(): BridgeResponse {
        return BridgeResponse.success(AppInfo.isNew)
    }

    /**
     * The parameters are JSON whose "content" field is written at info level. Parse errors are
     * only logged, and the caller gets success(true) whether or not anything was written.
     */
    private fun logContent(logContent: String): BridgeResponse {
        try {
            if (canLog) {
                Log.i(TAG, JSON.parseObject(logContent).getString("content"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "logContent: error logContent=>[$logContent]", e)
        }
        return BridgeResponse.success(true)
    }

    /**
     * Expects parameters such as {"content":"abc"}. An empty parameter string, an unparseable
     * value, empty content or no activity each give an error response.
     */
    private fun setClipboard(request: BridgeRequest): BridgeResponse {
        try {
            val params: String = request.parameters
            if (params.isEmpty()) {
                return BridgeResponse.error("empty context!")
            }
            val jsonObject: JSONObject = JSON.parseObject(params)
                ?: return BridgeResponse.error("parse params fail! param=>[$params]")
            // A missing field makes fastjson return null, and assigning null to a non-null String
            // throws. That case therefore ends in the catch block as a failure, not as the
            // empty-content error.
            val content: String = jsonObject.getString("content")
            if (content.isEmpty()) {
                return BridgeResponse.error("invalid content param! param=>[$params]")
            }
            val ctx = getActivity() ?: return BridgeResponse.error("activity cannot be null")
            val clipboard: ClipboardManager =
                ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData: ClipData =
                ClipData.newPlainText("text", content)
            clipboard.setPrimaryClip(clipData)
            return BridgeResponse.success(true)
        } catch (e: Exception) {
            Log.e(TAG, "setClipboard: ", e)
            return BridgeResponse.failure(e.message ?: "set clipboard error!")
        }
    }

    private fun showPrivacy(): BridgeResponse {
        val topActivity = getActivity()
        if (topActivity != null) {
            // The dialog needs the support fragment manager, which only a FragmentActivity has.
            if (topActivity is FragmentActivity) {
                PrivacyDialog(PrivacyDialogStyle.Confirm).showPrivacy(
                    PrivacyAndPolicyPage(), topActivity.supportFragmentManager
                )
                return BridgeResponse.success(true)
            } else {
                return BridgeResponse.error("activity is not fragment")
            }
        }
        return BridgeResponse.error("invalid activity")
    }

    /**
     * Reports success as soon as the exit event is posted, without waiting for any reaction to it.
     */
    private fun endGame(): BridgeResponse {
        EventUtils.sendEvent("ApplicationEvents.ExitApp")
        return BridgeResponse.success(true)
    }

    private fun getAgentId(): BridgeResponse {
        try {
            val userId = UserIdProvider.getUserId()
            Log.i(TAG, "getAgentId: current agent id => [$userId]")
            return BridgeResponse.success(userId)
        } catch (e: Exception) {
            return BridgeResponse.failure(e.message ?: "get agent id fail!")
        }
    }

    private fun getVersion(): BridgeResponse {
        return BridgeResponse.success(AppVersion.version)
    }

    /**
     * "setClipboard" receives the whole request, while "log" receives only the parameter string.
     */
    override fun handleSendRequest(request: BridgeRequest): BridgeResponse {
        return when (request.invokeName) {
            "isInstallNew" -> isInstallNew()
            "getDeviceId" -> getDeviceId()
            "getDeviceName" -> getDeviceName()
            "getChannel" -> getChannel()
            "log" -> logContent(request.parameters)
            "getVersion" -> getVersion()
            "setClipboard" -> setClipboard(request)
            "canLog" -> BridgeResponse.success(canLog)
            "showPrivacy" -> showPrivacy()
            "getAgentId" -> getAgentId()
            "endGame" -> endGame()
            else -> super.handleSendRequest(request)
        }
    }

    /**
     * If the base initialization fails, this returns false without reading the channel, so
     * customChannel stays empty.
     */
    override fun initialize(): Boolean {
        if (super.initialize()) {
            customChannel = getStringConfig("customChannel")
            return true
        }
        return false
    }

}
