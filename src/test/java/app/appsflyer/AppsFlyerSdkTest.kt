/*
 * Checks the AppsFlyer integration. It covers the organic-user flag derived from conversion data,
 * kept in KeyValueCache under AF.IsOrganicUser and answered to the AF.IsOrganicUser bus event, and
 * it checks that a blank dev key fails only this SDK. Conversion results are handled on the main
 * looper, so each test idles it before reading the flag.
 */
package app.appsflyer

import android.os.Looper
import app.eltedor.record.store.KeyValueCache
import app.sdk.collectEvents
import app.sdk.registry.SdkRegistryFull
import app.sdk.sdkConfig
import app.sdk.sdkResult
import app.user.UserIdProvider
import com.appsflyer.AppsFlyerLib
import com.evdetia.eltedor.sdk.InitializeScene
import com.evdetia.eltedor.utils.EventUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppsFlyerSdkTest {

	/**
	 * Asks over the event bus; the handler's last result holds the flag.
	 */
	private fun isOrganicUser() = EventUtils.sendEvent("AF.IsOrganicUser").lastResult().getValue()

	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	@Test
	fun appStartKeepsOrganicFlagAndLogsReports() {
		// Only JS events aimed at Activities yield their isSwitchOn value; all other events map to
		// null.
		val switchStates = collectEvents("JsEvent.EventMessage") {
			if (it.getString("target") == "Activities") (it.getArg("args") as Map<*, *>)["isSwitchOn"] else null
		}
		// The size is taken before idling so that only logs from the conversion handling are
		// checked.
		val logged = AppsFlyerLib.getInstance().loggedEvents.size
		assertEquals(UserIdProvider.getUserId(), AppsFlyerLib.getInstance().customerUserId)

		idle()
		// An organic answer is cached as Organic, turns the Activities switch off and is logged as
		// AppsFlyerSdkOrganicUser.
		assertEquals(true, isOrganicUser())
		assertEquals("Organic", KeyValueCache.get("AF.IsOrganicUser", ""))
		assertEquals(listOf(false), switchStates)
		assertTrue(AppsFlyerLib.getInstance().loggedEvents.drop(logged).contains("AppsFlyerSdkOrganicUser"))
	}

	@Test
	fun knownOrganicTagWinsOverNewConversionData() {
		idle()
		// Once the user is tagged organic, a later Non-organic conversion does not change the
		// answer.
		AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(mutableMapOf<String, Any>("af_status" to "Non-organic"))
		assertEquals(true, isOrganicUser())

		// With Non-organic already cached, a new initialize takes the cached value.
		KeyValueCache.put("AF.IsOrganicUser", "Non-organic")
		AppsFlyerSdk().initialize("ApplicationRun", sdkConfig())
		idle()
		assertEquals(false, isOrganicUser())
		assertEquals("Non-organic", KeyValueCache.get("AF.IsOrganicUser", ""))
	}

	@Test
	fun missingDevKeyFailsAppsFlyerOnly() {
		// Only the AppsFlyer dev key is blanked, and the registry as a whole still reports
		// success.
		val center = SdkRegistryFull().apply { setSdkConfig(sdkConfig("appsflyer.devkey" to "")) }
		assertTrue(center.initialize(InitializeScene.ApplicationRun))
		assertFalse(sdkResult("AppsFlyer").isSuccess())
		assertTrue(sdkResult("UMeng").isSuccess())
		assertTrue(sdkResult("Topon").isSuccess())
	}
}
