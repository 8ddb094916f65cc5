/*
 * Tracks the installed package version in the "packages" SharedPreferences file and maps each
 * version to a folder under the app's files directory. Every method depends on initContext having
 * been called. Before that, versionDir and downloadedPackage give null, currentVersion gives an
 * empty string, isNewer gives true and saveVersion gives false.
 */
package app.upgrade.builtin

import android.content.Context
import java.io.File

/**
 * Keeps the installed package version; each version lives in files/packages/<version>.
 */
object ContextInitializer {
    private const val PREFS_NAME = "packages"
    private const val KEY_VERSION = "version"

    private var context: Context? = null

    fun initContext(ctx: Context) {
        context = ctx
    }

    fun versionDir(version: String): File? {
        return context?.let { File(it.filesDir, "packages/$version") }
    }

    fun currentVersion(): String {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?.getString(KEY_VERSION, "") ?: ""
    }

    /**
     * Compares dotted numbers; with no installed version any version is newer.
     */
    fun isNewer(version: String): Boolean {
        val current = currentVersion()
        if (current.isEmpty()) {
            return true
        }
        // Parts that are not numbers count as 0, so "1.a" compares like "1.0".
        val newParts = version.split(".").map { it.toIntOrNull() ?: 0 }
        val currentParts = current.split(".").map { it.toIntOrNull() ?: 0 }
        // Missing trailing parts count as 0. For example, 1.10 against 1.9 differs at the second
        // part, where 10 - 9 > 0, so it is newer; 1.2 against 1.2.0 is equal and so not newer.
        for (i in 0 until maxOf(newParts.size, currentParts.size)) {
            val diff = newParts.getOrElse(i) { 0 } - currentParts.getOrElse(i) { 0 }
            if (diff != 0) {
                return diff > 0
            }
        }
        return false
    }

    fun saveVersion(version: String): Boolean {
        return context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            ?.edit()?.putString(KEY_VERSION, version)?.commit() ?: false
    }

    fun downloadedPackage(): File? {
        val current = currentVersion()
        if (current.isEmpty()) {
            return null
        }
        // A saved version whose folder no longer exists gives null.
        return versionDir(current)?.takeIf { it.exists() }
    }
}
