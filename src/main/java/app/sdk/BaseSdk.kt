package app.sdk

import app.eltedor.event.EventData
import com.evdetia.eltedor.sdk.InitializeScene

/**
 * An SDK initialized when the application starts.
 */
abstract class BaseSdk(name: String) : InitializableSdk(name, InitializeScene.ApplicationRun) {

	/**
	 * Posts the event on the app's event bus.
	 */
	fun reportEvent(event: EventData) = dispatchEvent(event)
}
