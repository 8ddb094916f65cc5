/*
 * Combines several advertise contexts into one: initialize fans out to each added child, and
 * lookup asks the children in insertion order, then falls back to the base lookup.
 */
package app.advertise

import android.util.Log
import app.bridge.NativeBridge
import app.bridge.config.BridgeConfig

open class AdvertiseContextGroup :  AdvertiseContext() {
	/**
	 * Filled by addAdvertiseContext; only children added before initialize get initialized by this
	 * group.
	 */
	private val advertiseContexts = ArrayList<AdvertiseContext>()

	override fun initialize(bridge: NativeBridge, config: BridgeConfig): Boolean {
		// Returns true once the base step succeeds, even when a child fails; that failure only
		// reaches the log.
		return if (super.initialize(bridge, config)) {
			initializeAll(bridge, config)
			true
		} else {
			false
		}
	}

	override fun findAdvertise(typeName: String): Advertise? {
		var result: Advertise? = null
		for (context in advertiseContexts) {
			result = context.findAdvertise(typeName)
			if (result != null) {
				break
			}
		}
		return result ?: super.findAdvertise(typeName)
	}

	private fun initializeAll(bridge: NativeBridge, config: BridgeConfig): Boolean {
		var result = true
		// Stops at the first failing child, so later children stay uninitialized.
		for (context in advertiseContexts) {
			if (!context.initialize(bridge, config)) {
				result = false
				break
			}
		}

		if (!result) {
			Log.e("BaseResponseClient", "initializeAllAdvertiseContexts: init all advertise context fail!")
		}

		return result
	}

	fun addAdvertiseContext(advertiseContext: AdvertiseContext) {
		advertiseContexts.add(advertiseContext)
	}
}
