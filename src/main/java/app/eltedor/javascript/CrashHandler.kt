/*
 * Installs a process-wide uncaught-exception handler that logs the thread and package, then passes
 * the error on to the handler that was installed earlier.
 */
package app.eltedor.javascript

import android.app.Application
import android.util.Log

/**
 * Logs every uncaught exception, then hands it on to the handler that was set before.
 */
object CrashHandler {
	private const val TAG = "CrashHandler"

	/**
	 * Each call wraps the current default handler, so calling it twice logs every crash twice.
	 */
	fun initialize(app: Application) {
		val previous = Thread.getDefaultUncaughtExceptionHandler()
		Thread.setDefaultUncaughtExceptionHandler { thread, error ->
			Log.e(TAG, "uncaught exception in [${thread.name}] of [${app.packageName}]", error)
			previous?.uncaughtException(thread, error)
		}
	}
}
