/*
 * Returns a random UUID per install, created and stored on the first call.
 */
package app.user

import app.eltedor.record.store.KeyValueCache
import java.util.UUID

/**
 * A per-install user id, made on first use and kept in KeyValueCache.
 */
object UserIdProvider {
	private const val KEY = "UserId"

	/**
	 * Synchronized so that two first calls at the same time cannot each make and store a different
	 * id.
	 */
	@Synchronized
	fun getUserId(): String {
		var id = KeyValueCache.get(KEY, "")
		if (id.isEmpty()) {
			id = UUID.randomUUID().toString()
			KeyValueCache.put(KEY, id)
		}
		return id
	}
}
