/*
 * Checks PermissionRequestUtils, an object holding the current activity and pending requests. A
 * request made with no activity attached waits for attachActivity, which then prompts only for the
 * permissions not yet granted. The callback fires once every requested permission is granted.
 * onRequestPermissionsResult feeds the prompt's answer back with its request code; a denial or an
 * empty result never calls back.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequestUtilsTest {
    /**
     * Counts onGranted calls; each test instance starts at zero.
     */
    private var granted = 0
    private val callback = object : PermissionRequestUtils.PermissionCallback {
        override fun onGranted() {
            granted++
        }
    }

    private fun newActivity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aRequestWaitsForTheActivityAndCallsBackWhenAllAreGranted() {
        // The object outlives other tests' activities: start with none attached.
        PermissionRequestUtils::class.java.getDeclaredField("currentActivity").apply { isAccessible = true }
            .set(PermissionRequestUtils, null)
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        PermissionRequestUtils.requestPermissions(permissions, callback)

        val activity = newActivity()
        // RECORD_AUDIO is granted before the activity attaches, so the prompt made on attach asks
        // for CAMERA alone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        PermissionRequestUtils.attachActivity(activity)
        val prompt = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), prompt.requestedPermissions.toList())
        // Attaching another activity does not prompt again for the pending request.
        val next = newActivity()
        PermissionRequestUtils.attachActivity(next)
        assertNull(shadowOf(next).lastRequestedPermission)
        // There is no callback yet because CAMERA is still unanswered.
        assertEquals(0, granted)

        // Answering the prompt's own code and permissions with GRANTED completes the request and
        // calls back once.
        PermissionRequestUtils.onRequestPermissionsResult(
            prompt.requestCode, prompt.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        assertEquals(1, granted)
    }

    @Test
    fun grantedPermissionsCallBackAtOnceAndDeniedOnesNever() {
        val activity = newActivity()
        PermissionRequestUtils.attachActivity(activity)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        PermissionRequestUtils.requestPermissions(arrayOf(Manifest.permission.CAMERA), callback)
        // With CAMERA already granted, the request calls back at once and no prompt is shown.
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(1, granted)

        PermissionRequestUtils.requestPermissions(arrayOf(Manifest.permission.READ_CONTACTS), callback)
        val prompt = shadowOf(activity).lastRequestedPermission
        // A denial and then an empty result both leave the count at 1, so only the earlier grant
        // counted.
        PermissionRequestUtils.onRequestPermissionsResult(
            prompt.requestCode, prompt.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        PermissionRequestUtils.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, intArrayOf())
        assertEquals(1, granted)
    }
}
