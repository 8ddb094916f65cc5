/*
 * Runs SDK initialization per scene and keeps each scene's outcome in a map keyed by the scene
 * string. A call to initialize reuses a stored result, or otherwise parses the scene, runs
 * scene-specific setup and stores whatever createResult returns. A stored result that turns
 * successful is announced on the event bus, and IsSdkInitialized queries are answered from the
 * stored results.
 */
package app.sdk

import android.app.Activity
import android.util.Log
import app.eltedor.event.EventData
import app.eltedor.event.EventHandler
import app.eltedor.event.SwitchManager
import app.params.ActivityInitializer
import app.params.ParamStore
import com.evdetia.eltedor.sdk.InitializeScene

open class CommonSdk(private val sdkName: String) : Sdk, EventHandler {
	companion object {
		const val TAG = "CommonSdk"
	}

	private var mainActivity: Activity? = null
	private val initResults = HashMap<String, SdkResult>()

	override val name: String
		get() = sdkName

	final override fun isSceneEnabled(scene: String): Boolean {
		return shouldInitialize(scene)
	}

	/**
	 * Returns isFinished of the stored result when one exists; otherwise it starts the scene. If
	 * startScene yields null, nothing is stored, so the next call starts the scene again.
	 */
	override fun initialize(scene: String, configs: ParamStore?): Boolean {
		var finished: Boolean
		val result = getResult(scene)
		if (result != null) {
			finished = result.isFinished()
		} else {
			val result = startScene(scene, configs)
			if (result != null) {
				putResult(scene, result)
				finished = result.isFinished()
			} else {
				finished = true
			}
		}
		return finished
	}

	override fun handleEvent(eventData: EventData) {
		when (eventData.eventName) {
			"CommonSdkEvents.IsSdkInitialized" -> {
				deliverResult(eventData)
			}
		}

	}

	/**
	 * Any exception, including a scene name that valueOf rejects, becomes a failed result, which
	 * initialize then stores.
	 */
	private fun startScene(scene: String, configs: ParamStore?): SdkResult? {
		return try {
			val theScene = InitializeScene.valueOf(scene);
			prepareScene(theScene, configs)
			createResult(theScene, configs)
		} catch (e: Exception) {
			Log.e(TAG, "initialize: initialize Sdk [" + sdkName + "] error!", e)
			SdkResult.fail("do initialize exception =>" + e.message)
		}
	}

	private fun getResult(scene: String): SdkResult? {
		return initResults.get(scene)
	}

	private fun prepareScene(theScene: InitializeScene, configs: ParamStore?) {
		when (theScene) {
			// ApplicationRun subscribes this instance to the event bus, so handleEvent can receive
			// queries once this scene has started.
			InitializeScene.ApplicationRun -> {
				SwitchManager.EventBus.register(this)
			}

			// ActivityRun sets the activity that runOnMainThread posts to; until then
			// runOnMainThread does nothing.
			InitializeScene.ActivityRun -> {
				val activityInit = ActivityInitializer(configs)
				mainActivity = activityInit.create()
			}

			else -> {
			}
		}
	}


	fun runOnMainThread(runnable: Runnable) {
		try {
			mainActivity?.runOnUiThread(runnable)
		} catch (e: Exception) {
			Log.e(TAG, "runOnUiThread: error in sdk", e)
		}
	}

	protected fun putResult(scene: String, result: SdkResult) {
		val current = initResults.get(scene)
		initResults.put(scene, result)
		// Posts SdkInitialized only when the stored result goes from absent or unsuccessful to
		// successful, so a repeated success is not announced twice.
		if ((current == null || !current.isSuccess()) && result.isSuccess()) {
			val eventData = EventData(
				"CommonSdkEvents.SdkInitialized",
				mapOf(
					"sdkName" to sdkName,
					"scene" to scene,
				)
			)
			dispatchEvent(eventData)
		}
	}

	protected fun dispatchEvent(event: EventData) {
		SwitchManager.EventBus.post(event)
	}

	private fun deliverResult(eventData: EventData) {
		// Queries addressed to another SDK name are ignored.
		if (sdkName != eventData.getString("name")) {
			return;
		}

		// 找不到对应场景时，退回到已记录的第一个结果
		val result = initResults.get(eventData.getString("scene", ""))
			?: if (initResults.keys.size > 0) initResults.get(initResults.keys.iterator().next()) else null
		// Nothing is added when no result has been stored yet.
		result?.also { eventData.results.addResult(it) }
	}

	protected open fun shouldInitialize(scene: String): Boolean {
		return true
	}

	/**
	 * Subclasses return the scene's outcome; the default null makes initialize report finished
	 * without storing anything.
	 */
	protected open fun createResult(theScene: InitializeScene, configs: ParamStore?): SdkResult? {
		return null
	}
}
