/*
 * Keeps small values under string keys in the "KeyValueCache" SharedPreferences file. Each value
 * is stored as its toString text, so callers parse numbers back themselves.
 */
package app.eltedor.record.store

import android.content.Context
import app.eltedor.ElteDorApplication

/**
 * Small values kept across launches in the app's SharedPreferences. Values are kept as text.
 */
object KeyValueCache {
	private const val PREFS_NAME = "KeyValueCache"

	private val prefs
		get() = ElteDorApplication.Instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

	fun put(key: String, value: Any) {
		// apply updates memory at once and writes to disk in the background, so a following get
		// already sees the new value.
		prefs.edit().putString(key, value.toString()).apply()
	}

	fun get(key: String, default: String): String {
		return prefs.getString(key, default) ?: default
	}
}
