/*
 * Stores page key/value strings in the "LocalStorage" SharedPreferences file of
 * ElteDorApplication.Instance. save and delete write with commit, so their Boolean is the result
 * of the synchronous write.
 */
package app.bridge.storage

import android.app.Activity
import android.content.Context
import app.eltedor.ElteDorApplication

/**
 * LocalStorage on the app's SharedPreferences.
 */
class DefaultLocalStorage : LocalStorage {
    /**
     * The preferences object is fetched again from the application instance on every access.
     */
    private val preferences
        get() = ElteDorApplication.Instance.getSharedPreferences("LocalStorage", Context.MODE_PRIVATE)

    override fun save(key: String, value: String): Boolean {
        return preferences.edit().putString(key, value).commit()
    }

    /**
     * Null when the key was never saved or has been deleted.
     */
    override fun load(key: String): String? {
        return preferences.getString(key, null)
    }

    override fun delete(key: String): Boolean {
        return preferences.edit().remove(key).commit()
    }

    override fun isSupported(activity: Activity): Boolean {
        return true
    }
}
