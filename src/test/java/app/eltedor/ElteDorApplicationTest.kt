/*
 * Checks application start through the ElteDorApplication singleton. The application must be an
 * HpoApkWzApplication whose SDK center holds UMeng and keeps the application in its config, and
 * RenvaFen must answer as initialized for ApplicationRun. The launch report's sdkInit arg is 1
 * after a normal start and 0 when the platform meta-data names no known platform. A separate test
 * appends reporters to EventReportCenter directly and shows that one throwing reporter does not
 * stop delivery to the others.
 */
package app.eltedor

import app.analytics.umeng.UMengSdk
import app.report2.ReportEventBuilder
import app.report2.ReportListener
import app.sdk.SdkResult
import com.evdetia.eltedor.HpoApkWzApplication
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.report.ReportEvent
import com.evdetia.eltedor.report.center.EventReportCenter
import com.evdetia.eltedor.utils.EventUtils
import com.umeng.analytics.MobclickAgent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ElteDorApplicationTest {
    private val app = ElteDorApplication.Instance

    /**
     * Keeps every dispatched event so a test can inspect the last one.
     */
    private class RecordingReporter : ReportListener {
        val reported = mutableListOf<ReportEvent>()

        override fun dispatch(event: ReportEvent) {
            reported.add(event)
        }
    }

    // The UMeng reporter, appended at the start, keeps each report under its translated name.
    private fun lastLaunchReport() = MobclickAgent.getEvents().last { it.name == "app_launch" }

    @Test
    fun startInitializesThePlatformSdksAndReportsTheLaunch() {
        assertTrue(app is HpoApkWzApplication)
        val center = app.getSdkCenter()
        assertNotNull(center.getSdkOfType<UMengSdk>("UMeng"))
        // The config keeps the application object itself under Common.Application, which
        // assertSame checks by identity.
        assertSame(app, center.getSdkConfig()!!.get("Common.Application"))
        // Queried over the bus by SDK name and scene; a null last result would fail the cast to
        // SdkResult.
        val status = EventUtils.sendEvent(
            "CommonSdkEvents.IsSdkInitialized",
            hashMapOf("name" to "RenvaFen", "scene" to "ApplicationRun")
        ).lastResult().getValue() as SdkResult
        assertTrue(status.isInitialized())

        assertEquals(1, lastLaunchReport().args["sdkInit"])
        assertEquals("ApplicationLaunch", lastLaunchReport().args["an"])
    }

    @Test
    fun unknownPlatformGivesFailedSdkInit() {
        // Rewrites the platform meta-data in Robolectric's package manager, then runs onCreate
        // again so the start reads the new value.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
            .applicationInfo!!.metaData.putString("platform", "NoSuchPlatform")

        app.onCreate()

        assertEquals(0, lastLaunchReport().args["sdkInit"])
    }

    @Test
    fun reportsReachEveryAppendedReporterEvenWhenOneThrows() {
        val first = RecordingReporter()
        val second = RecordingReporter()
        EventReportCenter.appendReporter(first)
        EventReportCenter.appendReporter(object : ReportListener {
            override fun dispatch(event: ReportEvent) = throw IllegalStateException("reporter fails")
        })
        EventReportCenter.appendReporter(second)
        // A reporter argument that is not a listener is refused.
        val invalid = EventUtils.sendEvent("ReportCenterEvents.AppendReporter", hashMapOf("reporter" to "none"))

        // Sent from Android; the reporters before and after the throwing one must both receive it.
        ReportEventBuilder.report(ReportEvents.CashOutSuccess, mapOf("level" to 2))

        // getBoolean(true) would give true with no result set, so false shows the handler refused.
        assertFalse(invalid.firstResult().getBoolean(true))
        for (reporter in listOf(first, second)) {
            val event = reporter.reported.last()
            assertEquals("CashOutSuccess", event.name)
            assertEquals(ReportEvent.SourceFrom.Android, event.sourceFrom)
            assertEquals(mapOf("level" to 2), event.args)
        }
    }
}
