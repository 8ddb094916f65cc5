/*
 * Checks that TopOn is already set up once the app has started. It also checks that an empty app
 * id or app key makes initialize fail without announcing the SDK as initialized, while the
 * unchanged config announces it exactly once.
 */
package app.topon

import app.sdk.collectEvents
import app.sdk.sdkConfig
import app.sdk.sdkResult
import com.evdetia.eltedor.utils.EventUtils
import f.c.c.b.n
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopOnSdkTest {

	@Test
	fun appStartInitializesTopOnWithPlatformAsChannel() {
		assertTrue(n.isInitialized())
		assertEquals("topon-app-id", n.getAppId())
		assertEquals("HpoApkWz", n.getChannel())
		var adsLoaded = false
		// The callback runs before the next line, which shows the SDK already counts as
		// initialized when the test begins.
		EventUtils.onSdkInitialized("Topon") { adsLoaded = true }
		assertTrue(adsLoaded)
	}

	@Test
	fun emptyIdsFailWithoutSdkInitialized() {
		// Only events sent after this line are collected, so the announcement from the app's own
		// start is not in the list.
		val initialized = collectEvents("CommonSdkEvents.SdkInitialized") { it.getString("sdkName") }
		for (emptyId in listOf("topon.appid", "topon.appkey")) {
			TopOnSdk().initialize("ApplicationRun", sdkConfig(emptyId to ""))
			assertFalse(sdkResult("Topon").isSuccess())
		}
		assertEquals(emptyList<String>(), initialized)

		TopOnSdk().initialize("ApplicationRun", sdkConfig())
		assertEquals(listOf("Topon"), initialized)
	}
}
