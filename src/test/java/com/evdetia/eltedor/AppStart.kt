/*
 * Runs the whole app under Robolectric and feeds it bridge requests from a text file, printing
 * what comes back. The start waits 6.5 s of both looper and wall time so start-up work is done
 * before the web view is looked up. Each request then gets 100 ms, or 1500 ms for a post, so its
 * answer can arrive before the next line is sent.
 */
package com.evdetia.eltedor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.bridge.NativeBridge
import com.evdetia.eltedor.activity.ElteDorActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The host of the start command (README): Robolectric plays the device, this runner plays the
 * page. It starts the app's launcher activity, prints the URL the web view loaded, then sends
 * each line of the request file (`send <json>` / `post <json>`) to the `_ab_` interface as the
 * page's script would, and prints the answers. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

	/**
	 * Depth-first search of the view tree that returns the first WebView found.
	 */
	private fun findWebView(view: View): WebView? = when (view) {
		is WebView -> view
		is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
		else -> null
	}

	// The main looper's clock follows the real one, so delayed work (the package upgrade) runs too.
	private fun idle(millis: Long) {
		val end = System.currentTimeMillis() + millis
		do {
			// Advancing the looper and then sleeping the same 20 ms also lets work posted from
			// other threads run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
			Thread.sleep(20)
		} while (System.currentTimeMillis() < end)
	}

	@Test
	fun start() {
		val activity = Robolectric.buildActivity(ElteDorActivity::class.java).setup().get()
		idle(6500)
		val webView = findWebView(activity.window.decorView)!!
		println("== loaded url: ${shadowOf(webView).lastLoadedUrl}")
		val bridge = shadowOf(webView).getJavascriptInterface("_ab_") as NativeBridge

		// The path comes from the requests system property, with examples/requests.txt as the
		// default; blank lines and lines starting with # are skipped.
		val requests = File(System.getProperty("requests", "examples/requests.txt"))
		requests.readLines().filter { it.isNotBlank() && !it.startsWith("#") }.forEach { line ->
			val (kind, json) = line.trim().split(" ", limit = 2)
			println("== $kind $json")
			when (kind) {
				"send" -> println("== answer: ${bridge.sendRequest(json)}")
				"post" -> println("== accepted: ${bridge.postRequest(json)}")
			}
			// A line whose kind is neither send nor post is printed with no answer, and the runner
			// still waits before the next line.
			idle(if (kind == "post") 1500 else 100)
		}
	}
}
