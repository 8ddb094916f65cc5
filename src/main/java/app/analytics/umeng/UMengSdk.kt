/*
 * Initializes the UMeng analytics SDK from a UMengConfig built from the supplied ParamStore.
 * onInitScene stores the context, configures and initializes UMConfigure, and picks automatic or
 * manual page tracking. Only if UMConfigure then reports success does it attach a
 * UMengEventReporter to EventReportCenter, run the afterInit hook and report init events. The
 * stored context and isAutoMode flag are later read by the lifecycle and login callbacks
 * dispatched from handleEvent. Subclasses can override getAppKey and afterInit.
 */
package app.analytics.umeng

import android.app.Activity
import android.content.Context
import android.util.Log
import app.bridge.context.LoginEventWrapper
import app.eltedor.event.EventData
import app.params.ParamStore
import app.report2.ReportEventBuilder
import app.sdk.BaseSdk
import app.sdk.SdkResult
import app.eltedor.record.ActivationTracker
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.report.center.EventReportCenter
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.commonsdk.statistics.common.DeviceConfig

open class UMengSdk : BaseSdk("UMeng") {

	private var context: Context? = null

	/**
	 * This starts as true, so lifecycle events are ignored until onInitScene reads the configured
	 * mode. When it is false, pause and resume are passed to MobclickAgent manually.
	 */
	private var isAutoMode = true

	private fun initReportCenter(sdkConfigs: UMengConfig) {

		if (!sdkConfigs.isReportEnabled(true)) {
			Log.w(TAG, "initReportCenter: umeng report is disabled!")
			return
		}

		if (sdkConfigs.isReportEnabled(true)) {
			val appContext = sdkConfigs.context.applicationContext
			EventReportCenter.appendReporter(UMengEventReporter(appContext))
		}
	}

	private fun onActivityPaused(args: EventData) {
		if (!isAutoMode) {
			MobclickAgent.onPause(args.getArg("activity") as Activity)
		}
	}

	private fun onActivityResumed(args: EventData) {
		if (!isAutoMode) {
			MobclickAgent.onResume(args.getArg("activity") as Activity)
		}
	}

	/**
	 * Nothing is sent while context is null, which is the case until onInitScene has run.
	 */
	private fun trackEvent(eventName: String, eventArgs: HashMap<String, String>) {
		try {
			context?.let { MobclickAgent.onEvent(it, eventName, eventArgs) }
		} catch (e: Exception) {
			Log.e(TAG, "onEvent: name=>[$eventName], args=>[$eventArgs]", e)
		}
	}

	private fun onLoginFinish(args: EventData) {
		val wrapper = LoginEventWrapper(args)
		val userLoginParams = hashMapOf(
			"usid" to wrapper.usid,
			"ssid" to wrapper.ssid,
		)

		// A registration sends "__register" and then "__login" with the same usid/ssid map. A
		// plain login sends only "__login".
		if (wrapper.isRegister) {
			trackEvent("__register", userLoginParams)
		}

		trackEvent("__login", userLoginParams)
	}

	private fun reportInitEvents() {
		ReportEventBuilder.reportEvent(ReportEvents.UMengSdkInitialized)

		// Only day counts of exactly 1 and 6 trigger an extra event: day 1 reports
		// NextDayActivate, day 6 reports WeeklyActivate, and any other value reports nothing more.
		val daysFromActivation = ActivationTracker.daysSinceActivation()
		if (daysFromActivation == 1L) {
			ReportEventBuilder.reportEvent(ReportEvents.NextDayActivate)
		} else if (daysFromActivation == 6L) {
			ReportEventBuilder.reportEvent(ReportEvents.WeeklyActivate)
		}
	}

	override fun handleEvent(args: EventData) {
		when (args.eventName) {
			"Activity.Resumed" -> onActivityResumed(args)
			"Activity.Paused" -> onActivityPaused(args)
			"Login.Finish" -> onLoginFinish(args)
			else -> super.handleEvent(args)
		}
	}

	override fun onInitScene(configs: ParamStore?): SdkResult? {
		return try {
			val sdkConfigs = UMengConfig(configs)
			context = sdkConfigs.context

			Log.d(TAG, "onInitAtScene: start to init umeng sdk deviceInfo=>[${describeDevice(sdkConfigs.context)}]")
			UMConfigure.setLogEnabled(sdkConfigs.isLogEnabled)
			UMConfigure.init(
				sdkConfigs.context,
				sdkConfigs.channel,
				getAppKey(sdkConfigs),
				UMConfigure.DEVICE_TYPE_PHONE,
				null
			)

			isAutoMode = sdkConfigs.isAutoPageMode
			if (isAutoMode) {
				MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
			}

			// This is checked after setPageCollectionMode has already run. On failure the
			// reporter, afterInit and init events are all skipped.
			if (!UMConfigure.isInit) {
				Log.w(TAG, "onInitialize: UMeng Sdk Initialize FAILED!")
				return SdkResult.fail("UMConfigure init error!")
			}

			initReportCenter(sdkConfigs)
			afterInit(sdkConfigs)
			reportInitEvents()
			SdkResult.success()
		} catch (e: Exception) {
			Log.e(TAG, "initializeUMengSdk: UMeng Sdk initialize error!", e)
			SdkResult.fail(e, e.message ?:"init exception" )
		}
	}

	companion object {
		private const val TAG = "UMengSdk"


		fun describeDevice(context: Context?): String {
			return try {
				// A null context gives an empty string, and any exception from DeviceConfig yields
				// "Unknown".
				if (context != null) {
					"[ID=${DeviceConfig.getDeviceIdForGeneral(context)}], MAC=[${DeviceConfig.getMac(context)}]"
				} else {
					""
				}
			} catch (e: Exception) {
				Log.e(TAG, "getTestDeviceInfo: ", e)
				"Unknown"
			}
		}
	}

	protected open fun getAppKey(sdkConfigs: UMengConfig): String {
		return sdkConfigs.appKey
	}

	protected open fun afterInit(sdkConfigs: UMengConfig) {
	}
}
