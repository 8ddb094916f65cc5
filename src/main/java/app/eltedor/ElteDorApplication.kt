/*
 * Application subclass that, at process start, wires up lifecycle logging, crash handling, context
 * setup and event-bus registration, and counts the launch. It then picks a platform from the
 * manifest meta-data, gets an SDK center from the platform factory, fills the center's config and
 * initializes it. Whether that succeeded is reported as the launch event. Later it handles bus
 * events to exit the process or forward reports. It also turns workflow requests into workflow
 * objects chosen by type.
 */
package app.eltedor

import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import app.eltedor.event.EventData
import app.eltedor.event.EventHandler
import app.eltedor.event.SwitchManager
import app.eltedor.javascript.CrashHandler
import app.eltedor.lifecycle.ActivityLifecycleLogger
import app.eltedor.platform.PlatformBuilder
import app.eltedor.platform.PlatformFactory
import app.eltedor.platform.PlatformProvider
import app.eltedor.record.ActivationTracker
import app.eltedor.record.store.KeyValueCache
import app.report2.ReportEventBuilder
import app.sdk.registry.SdkCenter
import app.request.RequestFactory
import app.upgrade.builtin.ContextInitializer
import app.workflow.ActivityAware
import app.workflow.BaseWorkflow
import app.workflow.DefaultWorkflow
import app.workflow.ResourceWorkflow
import app.workflow.WorkflowRequest
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.platform.PlatformType
import com.evdetia.eltedor.report.center.EventReportCenter
import com.evdetia.eltedor.sdk.InitializeScene
import com.evdetia.eltedor.workflow.WorkflowType
import kotlin.system.exitProcess

open class ElteDorApplication : Application(), EventHandler {

	companion object InstanceHolder {

		const val TAG = "ElteDorApp"

		/**
		 * Assigned in onCreate before any other setup runs; reading it before that throws
		 * UninitializedPropertyAccessException.
		 */
		lateinit var Instance: ElteDorApplication
	}

	/**
	 * Assigned only when the factory yields a center, so getSdkCenter throws if initializeSdk
	 * returned false before that point.
	 */
	private lateinit var sdkCenter: SdkCenter

	private val platformFactory = PlatformFactory()
	private val reportCenter = EventReportCenter()

	override fun onCreate() {
		super.onCreate()
		Instance = this

		initializeApp()
	}

	private fun initializeApp() {

		registerActivityLifecycleCallbacks(ActivityLifecycleLogger())

		CrashHandler.initialize(this)

		ContextInitializer.initContext(applicationContext)
		// Registers this object so that the exit and report events below reach handleEvent.
		SwitchManager.EventBus.addEventHandler(this)
		recordLaunch()

		val ret = initializeSdk()

		reportApplicationLaunch(ret)
	}

	private fun initializeSdk(): Boolean {
		try {
			// valueOf throws IllegalArgumentException when the meta-data value is not a
			// PlatformType name; the catch below then makes the result false.
			val platform = getPlatformType()
			platformFactory.select(platform)
			val center = platformFactory.createSdkCenter()

			if (center == null) {
				Log.e(TAG, "initializeSdk: no sdk center in current platform [${platformFactory.platformName()}]")
				return false
			}

			sdkCenter = center

			// If the config is null, all four puts are skipped but initialize is still called.
			val sdkConfig = center.getSdkConfig()
			sdkConfig?.put(
				"Common.Application",
				this
			)

			sdkConfig?.put(
				"Common.Context",
				applicationContext
			)

			sdkConfig?.put(
				"Common.MetaData",
				getAppMetaData()
			)

			sdkConfig?.put(
				"Common.Platform",
				platform
			)


			// Runs only after the Common.* keys are in the config, so the center can read them
			// while initializing.
			val ret = center.initialize(InitializeScene.ApplicationRun)
			if (!ret) {
				Log.e(TAG, "onCreate: sdk center initialize failed")
				return false
			}

			return true
		}
		catch (error: Exception) {
			Log.e(TAG, "initializeSdk: initialize sdk error! platform [${platformFactory.platformName()}]", error)
		}

		return false
	}

	private fun exitApplication(args: EventData) {
		// The flag is only logged; the process exits the same way whether it is true or false.
		val forceExit = args.getBoolean("force")

		Log.i(TAG, "onExitApplication: Exit Application Event received! force=[$forceExit] Exit Now!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
		// 真正退出App
		exitProcess(0)
	}

	private fun reportApplicationLaunch(sdkInit: Boolean) {
		ReportEventBuilder.reportEvent(ReportEvents.ApplicationLaunch, mapOf("sdkInit" to sdkInit))
	}

	private fun recordLaunch() {
		// Reads the stored count with "0" as the default and writes it back plus one, so the first
		// launch stores 1. A stored value that is not an integer makes toInt throw, and nothing
		// here catches it.
		KeyValueCache.put("LaunchCount", KeyValueCache.get("LaunchCount", "0").toInt() + 1)
		ActivationTracker.trackActivation()
	}

	final fun getAppMetaData(): Bundle? {
		var appMetaData: Bundle? = null
		try {
			val appInfo = packageManager.getApplicationInfo(
				packageName,
				PackageManager.GET_META_DATA
			)
			// Null when the manifest declares no meta-data for the application.
			appMetaData = appInfo.metaData
		}
		catch (e: PackageManager.NameNotFoundException) {
		}

		return appMetaData
	}

	fun getPlatformType(): PlatformType {
		val metaData = getAppMetaData()
		// A missing meta-data bundle or a missing "platform" key both fall back to Unknown.
		val platform = metaData?.getString("platform") ?: PlatformType.Unknown.name
		return PlatformType.valueOf(platform)
	}

	open fun getPlatformFactory(): PlatformProvider {
		return platformFactory
	}

	fun getSdkCenter(): SdkCenter {
		return sdkCenter
	}

	open fun getDefaultSettings(): WorkflowRequest {
		return RequestFactory.resourceRequest()
	}

	override fun handleEvent(args: EventData) {
		// Any other event name is ignored.
		when (args.eventName) {
			"ApplicationEvents.ExitApp" -> exitApplication(args)
			"Common.Report" -> reportCenter.dispatch(args)
		}
	}

	open fun createWorkflowFromSettings(settings: WorkflowRequest): ActivityAware? {
		// Null for every type except Url and Resource; the type and configs are applied only to a
		// non-null workflow.
		val workflow = createWorkflow(settings.workflowType)

		if (workflow != null) {
			workflow.setWorkflowType(settings.workflowType)
		}

		if (workflow != null) {
			workflow.putConfigs(settings.configs)
		}

		return workflow
	}

	protected open fun createWorkflow(workflowType: WorkflowType): BaseWorkflow? {
		return when (workflowType) {
			WorkflowType.Url -> DefaultWorkflow()
			WorkflowType.Resource -> ResourceWorkflow()
			else -> null
		}
	}

	/**
	 * Hands the shared factory to the builder so subclasses can set up platforms before
	 * initializeSdk selects one.
	 */
	protected fun configure(builder: PlatformBuilder) {
		builder.build(platformFactory)
	}

}
