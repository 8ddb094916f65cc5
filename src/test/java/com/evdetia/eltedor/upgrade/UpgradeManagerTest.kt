/*
 * Runs UpgradeManager against a local HttpServer that serves an upgrade.json answer and a zip
 * holding one index.html. Each test checks what the upgrade listener reports and whether
 * ContextInitializer's version moves from the 1.0.0 saved in startServer. serve() fills the pages
 * map that the server reads, and any path missing from the map answers 404. The gate latch holds
 * every request until upgrade() counts it down, and all reports land in the shared told queue.
 */
package com.evdetia.eltedor.upgrade

import android.os.Looper
import app.eltedor.event.EventData
import app.shell.core.upgrade.UpgradeListener
import app.upgrade.builtin.ContextInitializer
import com.evdetia.eltedor.activity.ElteDorActivity
import com.evdetia.eltedor.upgrade.UpgradeFailedArgs.FailedReason
import com.evdetia.eltedor.utils.EventUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class UpgradeManagerTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val pages = HashMap<String, ByteArray>()
    /**
     * A count of 0 lets requests through at once; a test that sets a count of 1 holds every
     * request until upgrade() counts it down.
     */
    private var gate = CountDownLatch(0)
    private val zip = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use {
            it.putNextEntry(ZipEntry("index.html"))
            it.write(PAGE.toByteArray())
        }
    }.toByteArray()

    companion object {
        private const val PAGE = "<html>2.0.0</html>"

        // Gives two lowercase hex digits per byte, so a 16-byte MD5 digest becomes 32 characters.
        private fun md5(bytes: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    @Before
    fun startServer() {
        server.createContext("/packages/") { exchange ->
            gate.await()
            val body = pages[exchange.requestURI.path]
            // HttpServer reads a length of -1 as no body, which the 404 needs; a 200 sends the
            // exact byte count.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        ContextInitializer.saveVersion("1.0.0")
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun serve(code: Int, version: String, zipMd5: String, fileMd5: String) {
        // zipMd5 is the digest of the whole zip and fileMd5 that of index.html; the tests expect a
        // wrong zipMd5 to give DownloadFailed and a wrong fileMd5 to give CheckReportFail.
        pages["/packages/upgrade.json"] = ("{\"code\":$code,\"data\":{\"latest\":{\"version\":\"$version\"," +
            "\"md5\":\"$zipMd5\",\"files\":[{\"name\":\"index.html\",\"md5\":\"$fileMd5\"}]}}}").toByteArray()
        pages["/packages/$version.zip"] = zip
    }

    private val told = LinkedBlockingQueue<Any>()

    /** Starts an upgrade [starts] times, 6 s apart, on one manager, and gives what its listener was first told. */
    private fun upgrade(starts: Int = 1): Any {
        val manager = UpgradeManager()
        manager.setUpgradeUrlBase("http://127.0.0.1:${server.address.port}")
        repeat(starts) {
            manager.startUpgrade(object : UpgradeListener {
                override fun onSuccess(version: String) {
                    told.add(version)
                }

                override fun onFailed(args: UpgradeFailedArgs) {
                    told.add(args)
                }
            })
            // Moves the main looper's clock ahead 6 s, running whatever was posted to it with a
            // delay in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        }
        gate.countDown()
        // Waits up to 10 s for the first report; if none came, the !! throws NullPointerException
        // and the test fails.
        return told.poll(10, TimeUnit.SECONDS)!!
    }

    private fun failedReason(): FailedReason {
        val args = upgrade() as UpgradeFailedArgs
        assertEquals("1.0.0", ContextInitializer.currentVersion())
        return args.reason
    }

    @Test
    fun theResourceWorkflowUpgradesFromTheAssetServer() {
        serve(200, "2.0.0", md5(zip), md5(PAGE.toByteArray()))
        val app = RuntimeEnvironment.getApplication()
        // Puts assetServerHost into the app's meta-data so that the activity's upgrade goes to the
        // local server, as the test expects.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
            .metaData.putString("assetServerHost", "http://127.0.0.1:${server.address.port}")
        val reports = LinkedBlockingQueue<EventData>()
        EventUtils.onEvent("Common.Report") { if (it.getString("name").startsWith("PackageUpgrade")) reports.add(it) }

        val activity = Robolectric.buildActivity(ElteDorActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

        assertEquals("PackageUpgradeSuccess", reports.poll(10, TimeUnit.SECONDS)!!.getString("name"))
        assertEquals("2.0.0", ContextInitializer.currentVersion())
        assertEquals(PAGE, File(ContextInitializer.downloadedPackage(), "index.html").readText())
        activity.pause().stop().destroy()
    }

    @Test
    fun anotherAnswerCodeOrNoNewerVersionFailsTheVersionCheck() {
        serve(500, "2.0.0", md5(zip), md5(PAGE.toByteArray()))
        assertEquals(FailedReason.CheckVersionFailed, failedReason())

        serve(200, "1.0.0", md5(zip), md5(PAGE.toByteArray()))
        val args = upgrade() as UpgradeFailedArgs
        assertEquals(FailedReason.CheckVersionFailed, args.reason)
        assertEquals("newer than latest", (args.extra as Map<*, *>)["type"])

        pages.clear()
        assertEquals(FailedReason.CheckVersionFailed, failedReason())
    }

    @Test
    fun aStartWhileAnUpgradeRunsQueuesNoSecondOne() {
        serve(500, "2.0.0", md5(zip), md5(PAGE.toByteArray()))
        gate = CountDownLatch(1)
        // Makes two starts 6 s apart while the gate holds the first request; the first report must
        // be the version check failing.
        assertEquals(FailedReason.CheckVersionFailed, (upgrade(2) as UpgradeFailedArgs).reason)
        // A second report within 2 s would mean the second start ran an upgrade of its own.
        assertNull(told.poll(2, TimeUnit.SECONDS))
    }

    @Test
    fun aDownloadWithAnotherMd5Fails() {
        serve(200, "2.0.0", md5("other".toByteArray()), md5(PAGE.toByteArray()))
        assertEquals(FailedReason.DownloadFailed, failedReason())
        // A zip rejected for its md5 must leave no packages/2.0.0 folder in filesDir.
        assertTrue(!File(RuntimeEnvironment.getApplication().filesDir, "packages/2.0.0").exists())
    }

    @Test
    fun aFileWhoseMd5DiffersFailsTheCheck() {
        serve(200, "2.0.0", md5(zip), md5("other".toByteArray()))
        assertEquals(FailedReason.CheckReportFail, failedReason())
    }
}
