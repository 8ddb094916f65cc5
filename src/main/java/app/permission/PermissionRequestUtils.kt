/*
 * Runs Android runtime permission requests for any caller and invokes a PermissionCallback only
 * when every requested permission ends up granted. Requests made before attachActivity are queued
 * in pendingRequests and replayed once an activity attaches; after that they go straight to
 * doRequestPermissions. That method calls back at once when nothing is missing, and otherwise
 * stores the callback under a fresh request code before asking the system. The host activity must
 * forward its results to onRequestPermissionsResult, which finds the callback again by that code.
 */
package app.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionRequestUtils {
    private const val TAG = "PermissionRequestUtils"

    /**
     * 权限申请回调接口
     */
    interface PermissionCallback {
        fun onGranted()
    }

    class PendingRequest(var permissions: Array<out String>, var listener: PermissionCallback)

    /**
     * Codes start at 1 and rise by one per system request, so each code belongs to one callback.
     */
    private var nextRequestCode = 1
    private val pendingRequests: MutableList<PendingRequest> = mutableListOf()
    /**
     * Holds the callbacks that wait for a system result, keyed by request code;
     * onRequestPermissionsResult removes each entry.
     */
    private val pendingPermissionRequests: MutableMap<Int, PermissionCallback> = mutableMapOf()
    private var currentActivity: Activity? = null

    private fun generateRequestCode(): Int {
        synchronized(this){
            // Post-increment returns the current value and then advances it, so the first call
            // gives 1 and the next gives 2.
            return nextRequestCode ++
        }
    }

    private fun doRequestPermissions(activity: Activity, permissions: Array<out String>, listener: PermissionCallback) {
        try {
            val notGranted = mutableListOf<String>()

            // 检查哪些权限没有获取
            permissions.forEach {
                // Only denied permissions are kept; asking for camera and location with camera
                // already granted requests location alone.
                if (ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_DENIED) {
                    notGranted.add(it)
                }
            }

            if (notGranted.isEmpty()) {
                // 没有需要申请的权限，直接返回接口回调
                listener.onGranted()
            } else {
                synchronized(pendingPermissionRequests){
                    val requestCode = generateRequestCode()
                    // 放入等待接收权限申请结果列表中
                    pendingPermissionRequests[requestCode] = listener
                    // Only the missing permissions are asked for, so grantResults later covers
                    // just that subset.
                    ActivityCompat.requestPermissions(activity, notGranted.toTypedArray(), requestCode);
                }
            }
        } catch (e: Exception) {
            // After an exception the listener is never called.
            Log.e(TAG, "doGrantPermissionOf: permissions=>[$permissions]", e)
        }
    }

    private fun flushPendingRequests(activity: Activity){
        synchronized(pendingRequests){
            pendingRequests.forEach {
                doRequestPermissions(activity, it.permissions, it.listener)
            }
            // The queue is cleared after the replay, so each queued request runs once.
            pendingRequests.clear()
        }
    }

    fun requestPermissions(permissions: Array<out String>, listener: PermissionCallback) {
        synchronized(pendingRequests){
            try {
                val activity = currentActivity
                // With no activity yet, the request waits in the queue until attachActivity.
                if(activity != null){
                    doRequestPermissions(activity, permissions, listener)
                }else{
                   pendingRequests.add(PendingRequest(permissions, listener))
                }
            } catch (e: Exception) {
                Log.e(TAG, "onGrantPermissionOf: permissions=>[$permissions]", e)
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 是否申请成功（结果为空表示申请被中断）
        val ret = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // The listener is taken out of the map either way, and runs only when every result is
        // granted. A denial or an interrupted request (empty results) never calls it.
        val listener = pendingPermissionRequests.remove(requestCode)
        if(ret)
        {
            // 申请了权限，执行回调
            listener?.onGranted()
        }
    }

    fun attachActivity(activity: Activity) {
        // The activity is stored before the flush, so later requests skip the queue and use it
        // until another activity is attached.
        currentActivity = activity
        flushPendingRequests(activity)
    }

}
