/*
 * Checks BaseSdk's scene bookkeeping with CountingSdk, a subclass whose onInitScene counts its
 * runs and returns a fixed success or failure. initialize runs each scene at most once and stores
 * the result, which IsSdkInitialized answers by SDK name and scene. SdkInitialized is announced
 * only for a successful scene; onSdkInitialized callbacks run then, or at once when registered
 * after success. Each test uses its own SDK name so that filters and queries see only that test's
 * SDK.
 */
package app.sdk

import app.params.BasicSdkConfig
import app.params.ParamStore
import com.evdetia.eltedor.utils.EventUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonSdkTest {
    private class CountingSdk(name: String, private val succeeds: Boolean) : BaseSdk(name) {
        var runs = 0

        override fun onInitScene(configs: ParamStore?): SdkResult {
            runs++
            return SdkResult.create(succeeds, "test result")
        }
    }

    /**
     * Subscribes with a filter on sdkName and returns the list the handler keeps appending scenes
     * to.
     */
    private fun announcements(sdkName: String): MutableList<String> {
        val scenes = mutableListOf<String>()
        EventUtils.onEventFilter("CommonSdkEvents.SdkInitialized", { it.getString("sdkName") == sdkName }) {
            scenes.add(it.getString("scene"))
        }
        return scenes
    }

    /**
     * The scene defaults to empty; as? gives null instead of throwing when no SdkResult is
     * answered.
     */
    private fun queryResult(sdkName: String, scene: String = "") = EventUtils.sendEvent(
        "CommonSdkEvents.IsSdkInitialized", hashMapOf("name" to sdkName, "scene" to scene)
    ).lastResult().getValue() as? SdkResult

    @Test
    fun successfulSceneIsStoredOnceAndAnnouncedOnce() {
        val sdk = CountingSdk("Test.Succeeding", true)
        val scenes = announcements("Test.Succeeding")
        var waiting = 0
        EventUtils.onSdkInitialized("Test.Succeeding") { waiting++ }

        assertTrue(sdk.initialize("ApplicationRun", BasicSdkConfig()))
        // A second initialize for the same scene still returns true but does not run onInitScene
        // again.
        assertTrue(sdk.initialize("ApplicationRun", BasicSdkConfig()))

        assertEquals(1, sdk.runs)
        assertEquals(listOf("ApplicationRun"), scenes)
        assertEquals(1, waiting)
        assertTrue(queryResult("Test.Succeeding")!!.isInitialized())
        var late = false
        // Registered after success, this callback runs at once.
        EventUtils.onSdkInitialized("Test.Succeeding") { late = true }
        assertTrue(late)
    }

    @Test
    fun failedSceneIsFinishedButNeitherAnnouncedNorInitialized() {
        val sdk = CountingSdk("Test.Failing", false)
        val scenes = announcements("Test.Failing")

        // A failing scene still makes initialize return true, and a null config is accepted.
        assertTrue(sdk.initialize("ApplicationRun", null))
        assertTrue(sdk.initialize("ApplicationRun", null))

        assertEquals(1, sdk.runs)
        assertTrue(scenes.isEmpty())
        // A failure is stored and answered, rather than no answer at all.
        assertFalse(queryResult("Test.Failing")!!.isSuccess())
        var ran = false
        EventUtils.onSdkInitialized("Test.Failing") { ran = true }
        // Callbacks for a failed SDK never run.
        assertFalse(ran)
    }

    @Test
    fun unknownSceneIsStoredAsFailureAndAnsweredByScene() {
        val sdk = CountingSdk("Test.UnknownScene", true)

        // An unknown scene never reaches onInitScene, yet initialize returns true and a failure is
        // stored under that scene alone.
        assertTrue(sdk.initialize("NoSuchScene", null))
        assertEquals(0, sdk.runs)
        assertTrue(sdk.initialize("ApplicationRun", null))

        assertFalse(queryResult("Test.UnknownScene", "NoSuchScene")!!.isSuccess())
        // The later ApplicationRun scene is stored separately and answers success.
        assertTrue(queryResult("Test.UnknownScene", "ApplicationRun")!!.isSuccess())
    }
}
