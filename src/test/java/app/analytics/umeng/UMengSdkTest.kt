/*
 * Checks the UMeng integration under Robolectric by reading back the events MobclickAgent records
 * and the state UMConfigure reports. The application's own start has already run UMeng once, so
 * some tests only inspect that state. initUMeng runs another UMengSdk with meta-data built by
 * sdkConfig and returns the result stored under the name UMeng. Reports sent through
 * ReportEventBuilder come out under translated names, with the original name under an. The
 * recorded event list keeps growing across runs, so helpers take the newest match or only the
 * slice after a remembered size.
 */
package app.analytics.umeng

import android.app.Activity
import app.eltedor.record.store.KeyValueCache
import app.report2.ReportEventBuilder
import app.reportevents.KeyMappingTranslator
import app.sdk.SdkResult
import app.sdk.collectEvents
import app.sdk.sdkConfig
import app.sdk.sdkResult
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.utils.EventUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class UMengSdkTest {

	/**
	 * Takes the newest event with this name, because earlier initializations and reports stay in
	 * the list; last throws NoSuchElementException when nothing matches.
	 */
	private fun lastEvent(name: String) = MobclickAgent.getEvents().last { it.name == name }

	/**
	 * Each call builds a fresh SDK for the ApplicationRun scene. The stored result is read
	 * afterwards, and the tests expect it to reflect this run: false for an empty key, true
	 * otherwise.
	 */
	private fun initUMeng(vararg metaData: Pair<String, String>): SdkResult {
		UMengSdk().initialize("ApplicationRun", sdkConfig(*metaData))
		return sdkResult("UMeng")
	}

	@Test
	fun appStartInitializesUMengAndReportsTranslatedEvents() {
		// There is no initialize call here; these checks read what the application's start left
		// behind.
		assertTrue(sdkResult("UMeng").isSuccess())
		assertTrue(UMConfigure.isInit)
		assertEquals("umeng-app-key", UMConfigure.getAppKey())
		assertEquals("HpoApkWz", UMConfigure.getChannel())
		assertEquals(MobclickAgent.PageMode.AUTO, MobclickAgent.getPageMode())
		// Initialization reports itself, arriving as umeng_init with the original name
		// UMengSdkInitialized under an.
		assertEquals("UMengSdkInitialized", lastEvent("umeng_init").args["an"])

		ReportEventBuilder.reportEvent(
			ReportEvents.CashOutSuccess,
			mapOf("paid" to true, "first" to false, "level" to 3, "amount" to 1.5, "note" to "x")
		)
		// Expected conversion: true becomes 1, false becomes 0, Int 3 stays 3, Double 1.5 becomes
		// the string "1.5" and strings are unchanged; an is added with CashOutSuccess under the
		// translated name cashout_success.
		assertEquals(
			mapOf("paid" to 1, "first" to 0, "level" to 3, "amount" to "1.5", "note" to "x", "an" to "CashOutSuccess"),
			lastEvent("cashout_success").args
		)
	}

	@Test
	fun addTranslatorConfigRenamesLaterReports() {
		// Remembering the size first limits the names to this report's events; distinct collapses
		// repeats if one report records several.
		fun namesOfReport(): List<String> {
			val before = MobclickAgent.getEvents().size
			ReportEventBuilder.reportEvent(ReportEvents.InterstitialAdError)
			return MobclickAgent.getEvents().drop(before).map { it.name }.distinct()
		}
		// Without a mapping, InterstitialAdError passes through under its own name.
		assertEquals(listOf("InterstitialAdError"), namesOfReport())

		// The bus event installs a KeyMappingTranslator keyed on an while the app runs, and
		// reports from then on use the new name.
		EventUtils.sendEvent(
			"UMengEventReporterEvents.AddTranslatorConfig",
			hashMapOf("TranslatorConfig" to KeyMappingTranslator("an").create(mapOf(ReportEvents.InterstitialAdError to "interstitial_error")))
		)
		assertEquals(listOf("interstitial_error"), namesOfReport())
		assertEquals("InterstitialAdError", lastEvent("interstitial_error").args["an"])
	}

	@Test
	fun loginFinishTracksRegisterThenLogin() {
		// With isRegister true, one Login.Finish gives __register followed by __login.
		EventUtils.sendEvent("Login.Finish", hashMapOf("usid" to "u1", "ssid" to "s1", "isRegister" to true))
		// Keeps the last two events whose names start with a double underscore, so each check sees
		// only the latest sign-ups and logins.
		fun tracked() = MobclickAgent.getEvents().filter { it.name.startsWith("__") }.takeLast(2)
		assertEquals(listOf("__register", "__login"), tracked().map { it.name })
		// The login carries usid and ssid only; isRegister is not forwarded.
		assertEquals(mapOf("usid" to "u1", "ssid" to "s1"), tracked()[1].args)

		// Without isRegister no __register is added, so the last two are this login and the
		// previous one.
		EventUtils.sendEvent("Login.Finish", hashMapOf("usid" to "u2", "ssid" to "s2"))
		assertEquals(listOf("__login", "__login"), tracked().map { it.name })
	}

	@Test
	fun pagesReachUMengOnlyInManualPageMode() {
		// The activity already runs before manual mode is switched on, and in the default mode no
		// page reaches getCurrentPage.
		val page = Robolectric.buildActivity(Activity::class.java).setup()
		assertNull(MobclickAgent.getCurrentPage())

		// With umeng.autoPage false, resuming marks the page as current and pausing clears it.
		assertTrue(initUMeng("umeng.autoPage" to "false").isSuccess())
		page.pause().resume()
		assertSame(page.get(), MobclickAgent.getCurrentPage())
		page.pause()
		assertNull(MobclickAgent.getCurrentPage())
	}

	@Test
	fun emptyKeyFailsAndReportingOffAppendsNoReporter() {
		// Subscribing before the inits lets both lists fill as their events are sent.
		val appended = collectEvents("ReportCenterEvents.AppendReporter") { it.getArg("reporter") }
		val reported = collectEvents("Common.Report") { it.getString("name") }

		// An empty umeng.appkey fails the init, and the failed run sends no UMengSdkInitialized
		// report.
		assertFalse(initUMeng("umeng.appkey" to "").isSuccess())
		assertFalse(reported.contains("UMengSdkInitialized"))

		// With umeng.report false, init still succeeds and reports, but no UMengEventReporter is
		// appended to the report center.
		assertTrue(initUMeng("umeng.report" to "false").isSuccess())
		assertTrue(reported.contains("UMengSdkInitialized"))
		assertFalse(appended.any { it is UMengEventReporter })

		// With the defaults, the reporter is appended.
		assertTrue(initUMeng().isSuccess())
		assertTrue(appended.any { it is UMengEventReporter })
	}

	/**
	 * Backdates ActivationDay by days from today's epoch day, then reruns init and keeps this
	 * run's distinct names ending in activate. Example: days 6 on epoch day 20000 stores 19994.
	 */
	private fun activationEventsAfterDays(days: Long): List<String> {
		KeyValueCache.put("ActivationDay", LocalDate.now().toEpochDay() - days)
		val before = MobclickAgent.getEvents().size
		initUMeng()
		return MobclickAgent.getEvents().drop(before).map { it.name }.filter { it.endsWith("activate") }.distinct()
	}

	@Test
	fun activationIsReportedOnDayOneAndDaySixOnly() {
		// A difference of 1 gives next_day_activate and a difference of 6 gives 7_days_activate;
		// the loop shows that 0, 2, 5 and 7 give nothing.
		assertEquals(listOf("next_day_activate"), activationEventsAfterDays(1))
		assertEquals(listOf("7_days_activate"), activationEventsAfterDays(6))
		for (days in listOf(0L, 2L, 5L, 7L)) {
			assertEquals(emptyList<String>(), activationEventsAfterDays(days))
		}
		// Days are the device's calendar days: at any hour one of these zones is on another day than UTC.
		val zone = TimeZone.getDefault()
		try {
			for (id in listOf("GMT+14:00", "GMT-12:00")) {
				// The helper's LocalDate.now() follows this default zone, and the SDK must count
				// days the same way for the difference to stay 1.
				TimeZone.setDefault(TimeZone.getTimeZone(id))
				assertEquals(listOf("next_day_activate"), activationEventsAfterDays(1))
			}
		} finally {
			TimeZone.setDefault(zone)
		}
	}
}
