/*
 * Tests built-in package extraction and the zip handling under it. BuiltinPackageManager weighs
 * the bundled version against the one ContextInitializer has saved, reads a meta file named by a
 * string resource, and reports the outcome to a PackageExtractListener. The listener here records
 * either the extracted version or the failure reason, so each test can check what was reported and
 * in what order. The last test drives Unzipper and UnzipReport directly on a zip built in memory.
 */
package app.upgrade.builtin

import android.app.Application
import android.content.ContextWrapper
import android.content.res.Resources
import app.shell.core.util.zip.PackageFileInfo
import app.shell.core.util.zip.Unzipper
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs
import com.evdetia.eltedor.upgrade.ExtractBuiltinPackageFailedArgs.FailedReason
import com.evdetia.eltedor.utils.zip.UnzipReport
import com.killber.free.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class BuiltinPackageManagerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Holds versions from successful extractions and FailedReason values from failures, in the
     * order the listener was called.
     */
    private val results = mutableListOf<Any>()
    private val listener = object : PackageExtractListener {
        override fun onExtractSuccess(version: String) {
            results.add(version)
        }

        override fun onExtractFailed(args: ExtractBuiltinPackageFailedArgs) {
            results.add(args.reason)
        }
    }

    @Test
    fun anEqualOrOlderBuiltinVersionIsNotExtracted() {
        // With 1.0.0 saved, the bundled package does not count as newer, so tryExtractPackage
        // returns false, calls no listener method and creates no version folder.
        ContextInitializer.saveVersion("1.0.0")
        assertFalse(BuiltinPackageManager(app).tryExtractPackage(listener))
        assertTrue(results.isEmpty())
        assertFalse(File(app.filesDir, "packages/1.0.0").exists())
    }

    @Test
    fun versionsCompareAsDottedNumbers() {
        // Before any version is saved, downloadedPackage is null and even 0.0.1 counts as newer.
        assertNull(ContextInitializer.downloadedPackage())
        assertTrue(ContextInitializer.isNewer("0.0.1"))
        ContextInitializer.saveVersion("1.0.9")
        assertTrue(ContextInitializer.isNewer("1.0.10"))
        assertTrue(ContextInitializer.isNewer("1.1"))
        assertFalse(ContextInitializer.isNewer("1.0.9.0"))
        assertFalse(ContextInitializer.isNewer("0.9.20"))
    }

    @Test
    fun aBadMetaIsReportedAsBadConfig() {
        // The meta's asset name points at a page that is not JSON.
        val resources = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            // Only the meta file's name resource is redirected, here to a page that does not parse
            // as JSON; every other string comes from the real resources.
            override fun getString(id: Int): String =
                if (id == R.string.app_bundle_meta_file_name) "sg/privacy/main.html" else app.resources.getString(id)
        }
        val context = object : ContextWrapper(app) {
            override fun getResources(): Resources = resources
        }
        assertFalse(BuiltinPackageManager(context).tryExtractPackage(listener))
        assertEquals(listOf<Any>(FailedReason.BadConfig), results)
        // The failed extraction saves no current version.
        assertEquals("", ContextInitializer.currentVersion())
    }

    @Test
    fun entriesOutsideTheFolderAreSkippedAndChecksFailOnMissingOrChangedFiles() {
        val bytes = ByteArrayOutputStream()
        // Builds a zip in memory with one entry whose path climbs out of the target folder and one
        // inside a subfolder, both holding the same bytes.
        ZipOutputStream(bytes).use { zip ->
            for (name in listOf("../outside.txt", "sub/ok.txt")) {
                zip.putNextEntry(ZipEntry(name))
                zip.write("hello".toByteArray())
                zip.closeEntry()
            }
        }
        val dir = File(app.filesDir, "packages/9")
        val failures = mutableListOf<String>()
        val report = UnzipReport()
        report.setExpectFiles(true)
        report.setListener(object : UnzipReport.Listener {
            override fun onCheckReportFailed(fileInfo: PackageFileInfo, errMsg: String) {
                failures.add("check " + fileInfo.name)
            }

            override fun onUnzipFailed(fileInfo: PackageFileInfo, errMsg: String) {
                failures.add("unzip " + fileInfo.name)
            }
        })

        // unzip still returns true although the ../ entry is skipped; the next line checks that
        // nothing landed beside the packages/9 folder.
        assertTrue(Unzipper().unzip(ByteArrayInputStream(bytes.toByteArray()), dir, report))
        assertFalse(File(app.filesDir, "packages/outside.txt").exists())
        val helloMd5 = "5d41402abc4b2a76b9719d911017c592"
        // Digests compare without regard to case: the upper-case form of the expected digest
        // passes for the extracted file.
        assertTrue(report.checkFiles(listOf(PackageFileInfo("sub/ok.txt", helloMd5.uppercase()))))
        // The skipped entry is absent, so checking it fails even with the right digest.
        assertFalse(report.checkFiles(listOf(PackageFileInfo("../outside.txt", helloMd5))))
        // Changing only the first character of the digest is enough to fail the check.
        assertFalse(report.checkFiles(listOf(PackageFileInfo("sub/ok.txt", "0" + helloMd5.drop(1)))))
        // An empty list also fails, and it still calls onCheckReportFailed once, which gives the
        // last entry of failures.
        assertFalse(report.checkFiles(emptyList()))
        // The passing check adds nothing, each failing check adds one line, and no unzip failure
        // is recorded for the skipped entry.
        assertEquals(listOf("check ../outside.txt", "check sub/ok.txt", "check "), failures)
    }

}
