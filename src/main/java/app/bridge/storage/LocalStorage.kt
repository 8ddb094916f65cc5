/*
 * A string key/value store the bridge can save to, read from and delete from, with a per-activity
 * support check.
 */
package app.bridge.storage

import android.app.Activity

interface LocalStorage {
    fun save(key: String, value: String): Boolean

    fun load(key: String): String?

    fun delete(key: String): Boolean

    fun isSupported(activity: Activity): Boolean
}
