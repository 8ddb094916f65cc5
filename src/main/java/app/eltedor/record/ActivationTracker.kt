/*
 * Records the local day number of the first activation in KeyValueCache and reports how many days
 * have passed since then.
 */
package app.eltedor.record

import app.eltedor.record.store.KeyValueCache
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Keeps the day of the app's first activation.
 */
object ActivationTracker {
	private const val KEY = "ActivationDay"

	// The device's local calendar day.
	private fun today(): Long {
		val now = System.currentTimeMillis()
		// The zone offset is added before dividing, so the day rolls over at local midnight. For
		// example, at 01:00 local time in UTC+8 it is 17:00 of the previous day in UTC, and adding
		// 8 hours counts that moment in the local day.
		return TimeUnit.MILLISECONDS.toDays(now + TimeZone.getDefault().getOffset(now))
	}

	/**
	 * Only the first call stores the day; later ones keep it.
	 */
	fun trackActivation() {
		if (KeyValueCache.get(KEY, "").isEmpty()) {
			KeyValueCache.put(KEY, today())
		}
	}

	/**
	 * 0 on the day of activation, or when no activation was tracked.
	 */
	fun daysSinceActivation(): Long {
		// A stored value that is not a number also gives 0.
		val day = KeyValueCache.get(KEY, "").toLongOrNull() ?: return 0
		return today() - day
	}
}
