/*
 * Builds what the SDK tests need from the running app. sdkConfig copies the app's SDK config,
 * sdkResult asks the event system for an SDK's start result, and collectEvents records events as
 * they are sent. All three assume the application already holds an SDK config, and the `!!` below
 * throws if it does not.
 */
package app.sdk

import android.os.Bundle
import app.eltedor.ElteDorApplication
import app.eltedor.event.EventData
import app.params.BasicSdkConfig
import app.params.ParamStore
import com.evdetia.eltedor.utils.EventUtils

/**
 * Test helpers: the sdk config the app started with, some meta-data values replaced.
 */
fun sdkConfig(vararg metaData: Pair<String, String>): ParamStore {
	val appConfig = ElteDorApplication.Instance.getSdkCenter().getSdkConfig()!!
	return BasicSdkConfig().apply {
		listOf("Common.Application", "Common.Context", "Common.Platform").forEach { put(it, appConfig.get(it)) }
		// The meta-data Bundle is copied before the overrides go in, so the app's own config keeps
		// its values for the tests that follow.
		put("Common.MetaData", Bundle(appConfig.get("Common.MetaData") as Bundle).apply {
			metaData.forEach { putString(it.first, it.second) }
		})
	}
}

/**
 * The ApplicationRun result of the SDK of that name that started last.
 */
fun sdkResult(name: String): SdkResult = EventUtils.sendEvent(
	"CommonSdkEvents.IsSdkInitialized",
	hashMapOf("name" to name, "scene" to "ApplicationRun")
).lastResult().getValue() as SdkResult

/**
 * The returned list keeps filling as matching events arrive after this call; events for which pick
 * gives null are not added.
 */
fun <T> collectEvents(eventName: String, pick: (EventData) -> T?): List<T> {
	val picked = mutableListOf<T>()
	EventUtils.onEvent(eventName) { event -> pick(event)?.let { picked.add(it) } }
	return picked
}
