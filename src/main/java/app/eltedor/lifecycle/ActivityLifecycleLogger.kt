/*
 * Lifecycle callbacks that write each activity step to the debug log. Only resume and pause also
 * reach the rest of the app: they are posted through EventUtils as Activity.Resumed and
 * Activity.Paused, with the activity under the key "activity".
 */
package app.eltedor.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.evdetia.eltedor.utils.EventUtils

/**
 * Logs each activity's lifecycle and posts Activity.Resumed / Activity.Paused with the activity.
 */
class ActivityLifecycleLogger : Application.ActivityLifecycleCallbacks {
	companion object {
		private const val TAG = "ActivityLifecycle"
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
		Log.d(TAG, "onActivityCreated: $activity")
	}

	override fun onActivityStarted(activity: Activity) {
		Log.d(TAG, "onActivityStarted: $activity")
	}

	override fun onActivityResumed(activity: Activity) {
		Log.d(TAG, "onActivityResumed: $activity")
		// The map holds the activity object itself, so a listener gets the live instance rather
		// than its name.
		EventUtils.sendEvent("Activity.Resumed", hashMapOf("activity" to activity))
	}

	override fun onActivityPaused(activity: Activity) {
		Log.d(TAG, "onActivityPaused: $activity")
		EventUtils.sendEvent("Activity.Paused", hashMapOf("activity" to activity))
	}

	override fun onActivityStopped(activity: Activity) {
		Log.d(TAG, "onActivityStopped: $activity")
	}

	/**
	 * Left empty, so saving state is neither logged nor posted.
	 */
	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
	}

	override fun onActivityDestroyed(activity: Activity) {
		Log.d(TAG, "onActivityDestroyed: $activity")
	}
}
