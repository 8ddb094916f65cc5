/*
 * Connects the AppsFlyer attribution library to the SDK framework. onInitScene builds SdkParams
 * from a ParamStore and calls doInitSdk, which starts the library with conversionDataListener
 * attached. On success it loads the cached organic tag and appends a ContextReporter. Conversion
 * callbacks keep the first non-empty af_status, then report and broadcast the organic state.
 * handleEvent answers IS_ORGANIC_USER queries from the same organicUserTag field, which the
 * listener, the query path and init all share.
 */
package app.appsflyer

import android.app.Application
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.exception.InvalidConfigException
import com.evdetia.eltedor.report.center.EventReportCenter
import app.eltedor.record.store.KeyValueCache
import app.eltedor.event.EventData
import app.organic.OrganicStateBroadcaster
import app.params.ParamStore
import app.report2.ReportEventBuilder
import app.sdk.BaseSdk
import app.sdk.SdkResult
import app.user.UserIdProvider

class AppsFlyerSdk : BaseSdk("AppsFlyer") {
    companion object {
        private const val TAG = "AppsFlyerSdk"

        const val ORGANIC_USER_TAG = "Organic"
        const val IS_ORGANIC_USER = "AF.IsOrganicUser"
    }

    /**
     * Stays null until doInitSdk copies it from the params.
     */
    private var application: Application? = null

    /**
     * Empty means the attribution status is unknown. Otherwise it holds the raw af_status string,
     * compared against ORGANIC_USER_TAG.
     */
    private var organicUserTag = ""

    /**
     * Returns false when the application is null, the dev key is empty or any call throws. Debug
     * logging is enabled before init so it covers the library's startup.
     */
    private fun doInitSdk(params: SdkParams): Boolean {
        return try {
            application = params.application
            if (application == null) {
                Log.e(TAG, "doInitSdk: invalid application instance!")
                return false
            }

            if (params.isDebug) {
                Log.d(TAG, "doInitSdk: appsflyer DEBUG MODE Enabled!")
                AppsFlyerLib.getInstance().setDebugLog(true)
            }

            val devKey = params.devKey
            if (devKey.isEmpty()) {
                Log.w(TAG, "doInitSdk: invalid appsflyer dev key! params=>[$params]")
                return false
            }

            // Passing the listener here routes every conversion callback to
            // conversionDataListener.
            AppsFlyerLib.getInstance().init(devKey, conversionDataListener, application)
            AppsFlyerLib.getInstance()
                .start(application!!.applicationContext)
            // The customer user id is handed to the library only after start has been called.
            val id = UserIdProvider.getUserId()
            Log.i(TAG, "doInitSdk: set AF customer userid => [$id]")
            AppsFlyerLib.getInstance().setCustomerUserId(id)

            true
        } catch (e: Exception) {
            Log.e(TAG, "doInitSdk: error => ${e.message}", e)
            false
        }
    }

    private val conversionDataListener = object : AppsFlyerConversionListener {
        override fun onAttributionFailure(error: String?) {
            Log.e(TAG, "error onAttributionFailure :  $error")
        }

        override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
            Log.d(TAG, "onConversionDataSuccess: data=>[$data]")

            data?.apply {
                // Only the first non-empty af_status is stored; a cached tag wins
                if (organicUserTag.isEmpty()) {
                    val afStatus = this["af_status"]
                    if (afStatus is String && afStatus.isNotEmpty()) {
                        storeOrganicUserTag(afStatus)
                    }
                }

                // With no tag yet the user counts as organic; for example, no af_status and no
                // cached value gives true.
                val isOrganic = getOrganicUserFlag() ?: true

                reportEvent(
                    EventData(
                        name = "AF.OrganicUserChanged",
                        args = mapOf("isOrganicUser" to isOrganic)
                    )
                )

                ReportEventBuilder.putArg(
                    ReportEvents.AppsFlyerSdkOrganicUser,
                    mapOf("organic" to isOrganic)
                )

                OrganicStateBroadcaster.broadcast(isOrganic)

            }
        }

        override fun onConversionDataFail(error: String?) {
            Log.e(TAG, "error onAttributionFailure :  $error")
        }

        override fun onAppOpenAttribution(data: MutableMap<String, String>?) {
            data?.map {
                Log.d(TAG, "onAppOpen_attribute: ${it.key} = ${it.value}")
            }
        }
    }

    /**
     * Example: a tag of "Organic" gives true, any other non-empty tag gives false, and an empty
     * tag gives null.
     */
    private fun getOrganicUserFlag(): Boolean? {
        return if (organicUserTag.isNotEmpty()) {
            organicUserTag == ORGANIC_USER_TAG
        } else {
            null
        }
    }

    /**
     * A result is added only when the tag is known; otherwise the event's results are left
     * untouched.
     */
    private fun putOrganicUserFlag(args: EventData) {
        getOrganicUserFlag()?.let {
            args.results.addResult(it)
        }
    }

    /**
     * Writes both the field and the cache under the same key that onInitScene reads on the next
     * start.
     */
    private fun storeOrganicUserTag(tag: String) {
        Log.i(TAG, "setOrganicUserTag: set organic user tag => [$tag]")
        organicUserTag = tag
        KeyValueCache.put("AF.IsOrganicUser", tag)
    }

    /**
     * Any event other than IS_ORGANIC_USER goes to the base class, which may throw
     * InvalidConfigException.
     */
    @Throws(InvalidConfigException::class)
    override fun handleEvent(args: EventData) {
        when (args.eventName) {
            IS_ORGANIC_USER -> putOrganicUserFlag(args)
            else -> super.handleEvent(args)
        }
    }

    /**
     * Any exception, including one from building SdkParams, becomes a failed result.
     */
    override fun onInitScene(configs: ParamStore?): SdkResult? {
        return try {
            val params = SdkParams(configs)
            if (doInitSdk(params)) {
                // The cached value replaces the in-memory tag after the library starts; the ""
                // default means unknown.
                organicUserTag = KeyValueCache.get("AF.IsOrganicUser", "")
                Log.i(
                    TAG,
                    "onInitAtScene: organic user tag from cache => [$organicUserTag]"
                )
                val context = params.context.applicationContext
                EventReportCenter.appendReporter(
                    ContextReporter(context)
                )

                SdkResult.success()
            } else {
                SdkResult.fail("sdk init fail")
            }
        } catch (e: Exception) {
            Log.e(TAG, "onInitAtScene: config=>[$configs]", e)
            SdkResult.fail(e)
        }
    }
}
