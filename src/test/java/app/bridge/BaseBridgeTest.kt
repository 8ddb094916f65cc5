/*
 * Drives the main activity's WebView bridge end to end under Robolectric. Each test starts the
 * activity, finds its WebView and the NativeBridge registered as the _ab_ interface, and sends
 * JSON requests with requestId, target, invokeName and parameters. sendRequest returns a JSON
 * reply at once, with code 0 and data or a nonzero code and message. postRequest only returns
 * whether it accepted the request; the answer comes later as a window['_abr_'].dispatchResponse
 * script, read back from the activity's log tag. Common.Report events are collected from setUp on,
 * and tearDown stops any HTTP server before destroying the activity.
 */
package app.bridge

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import app.bridge.config.BridgeConfig
import app.eltedor.ElteDorApplication
import app.eltedor.event.EventData
import app.javascript.JavascriptBridge
import app.request.RequestFactory
import app.user.UserIdProvider
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evdetia.eltedor.activity.ElteDorActivity
import com.evdetia.eltedor.report.ReportEvent
import com.evdetia.eltedor.utils.EventUtils
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The screen, its workflows and the `_ab_` interface, driven the way the page drives them.
 */
@RunWith(RobolectricTestRunner::class)
class BaseBridgeTest {
	/**
	 * Collects every Common.Report event from setUp on; a CopyOnWriteArrayList lets tests filter
	 * it while listeners keep adding.
	 */
	private val reports = CopyOnWriteArrayList<EventData>()
	private lateinit var controller: ActivityController<ElteDorActivity>
	private lateinit var activity: ElteDorActivity
	private lateinit var webView: WebView
	private lateinit var bridge: NativeBridge
	/**
	 * Only the HTTP test starts a server; tearDown stops it when one is present.
	 */
	private var server: HttpServer? = null

	/**
	 * Searches the view tree depth first and returns the first WebView, or null if there is none.
	 */
	private fun findWebView(view: View): WebView? = when (view) {
		is WebView -> view
		is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
		else -> null
	}

	private fun idle() = shadowOf(Looper.getMainLooper()).idle()

	@Before
	fun setUp() {
		// The listener is registered before the activity starts so that startup reports, such as
		// the workflow steps, are captured.
		EventUtils.onEvent("Common.Report") { reports.add(it) }
		startActivity()
	}

	private fun startActivity() {
		// setup takes the activity through create, start and resume; idling then runs the startup
		// work posted to the main looper before the WebView is looked up.
		controller = Robolectric.buildActivity(ElteDorActivity::class.java).setup()
		activity = controller.get()
		idle()
		webView = findWebView(activity.window.decorView)!!
		// Robolectric's WebView shadow keeps the objects added with addJavascriptInterface, so
		// this is the same NativeBridge the page calls.
		bridge = shadowOf(webView).getJavascriptInterface("_ab_") as NativeBridge
	}

	@After
	fun tearDown() {
		server?.stop(0)
		// startActivity reassigns controller, so only the latest activity is torn down here.
		controller.pause().stop().destroy()
	}

	private fun reported(name: String) = reports.filter { it.getString("name") == name }

	private fun argsOf(report: EventData) = report.getArg("args") as Map<*, *>

	/**
	 * parameters is spliced into the JSON as raw text, so callers can pass {} or a JSON string
	 * such as "\"\"" to test parameters that are not an object.
	 */
	private fun request(id: String, target: String, invokeName: String, parameters: String) =
		"""{"requestId":"$id","target":"$target","invokeName":"$invokeName","parameters":$parameters}"""

	/**
	 * Parses the immediate reply; the fixed id s is never matched against anything.
	 */
	private fun send(target: String, invokeName: String, parameters: String = "{}"): JSONObject =
		JSON.parseObject(bridge.sendRequest(request("s", target, invokeName, parameters)))

	/**
	 * Each evaluated script appears in the log under ElteDorActivity.TAG with the prefix
	 * evaluateJavascript: , which is how answers and events are observed.
	 */
	private fun scripts() = ShadowLog.getLogsForTag(ElteDorActivity.TAG).map { it.msg }

	/**
	 * Matching the quoted id followed by a comma keeps p1 from also matching p10.
	 */
	private fun answersTo(id: String) = scripts().filter { it.contains("dispatchResponse(\"$id\",") }

	/** Posts a request, runs [then], and waits for the script that answers it. */
	private fun post(id: String, target: String, invokeName: String, parameters: String = "{}", then: () -> Unit = {}): String {
		assertTrue(bridge.postRequest(request(id, target, invokeName, parameters)))
		then()
		// Polls for up to 10 seconds. Each round idles the main looper so answers posted to it
		// run, then sleeps 20 ms to give background work time.
		val end = System.currentTimeMillis() + 10000
		while (System.currentTimeMillis() < end) {
			idle()
			// Strips the log prefix so the script can be compared with answer().
			answersTo(id).firstOrNull()?.let { return it.substringAfter("evaluateJavascript: ") }
			Thread.sleep(20)
		}
		fail("no answer to request $id")
		// This line is never reached because fail throws; it only satisfies the String return
		// type.
		return ""
	}

	/**
	 * Builds the exact script expected for an async answer. id and data are JSON-encoded, so data
	 * 1.0.0 appears as "1.0.0" and quotes inside data are escaped.
	 */
	private fun answer(id: String, success: Boolean, data: String) =
		"window['_abr_'].dispatchResponse(${JSON.toJSONString(id)}, $success, ${JSON.toJSONString(data)});"

	@Test
	fun resourceWorkflowExtractsTheBuiltinPackageAndLoadsItsIndex() {
		// The built-in package 1.0.0 is extracted under filesDir/packages/1.0.0, and its index is
		// loaded as a file URL.
		val index = File(activity.filesDir, "packages/1.0.0/index.html")
		assertTrue(index.exists())
		assertEquals("file://${index.path}", shadowOf(webView).lastLoadedUrl)
		assertEquals("1.0.0", argsOf(reported("BuiltinPackageExtractSuccess").single())["version"])
		// Each workflow step reports under its own name with ret true; the assert message names
		// the failing step.
		listOf("WorkflowInitWebViewSetting", "WorkflowInitWebChromeClient", "WorkflowInitWebViewClient",
			"WorkflowInitScriptInterface", "WorkflowInitWebViewJavascriptMonitor").forEach {
			assertEquals(it, true, argsOf(reported(it).last())["ret"])
		}
		// Exactly one WorkflowFinish shows that setup ran the workflow once.
		assertEquals(1, reported("WorkflowFinish").size)
	}

	@Test
	fun urlWorkflowLoadsTheConfiguredUrl() {
		val app = ElteDorApplication.Instance
		val url = "http://127.0.0.1:7456/index.html"
		// Builds a workflow from a URL request, binds it to the running activity and executes it;
		// the !! fails the test if the settings give no workflow.
		app.createWorkflowFromSettings(RequestFactory.urlRequest(url))!!.apply { setActivity(activity); execute() }
		idle()
		assertEquals(url, shadowOf(webView).lastLoadedUrl)
	}

	@Test
	fun requestsAreAnsweredAtOnceOrLaterAndEventsReachThePage() {
		// The immediate form answers code 0 with the version as data.
		assertEquals("""{"code":0,"data":"1.0.0"}""", bridge.sendRequest(request("v", "Android", "getVersion", "{}")))
		assertEquals(answer("p1", true, "1.0.0"), post("p1", "Android", "getVersion"))
		// an async answer is given once
		idle()
		// Further idling produces no second dispatchResponse for p1.
		assertEquals(1, answersTo("p1").size)

		// A JS event on the bus becomes an onEvent call with target, name and the args serialized
		// to JSON and then quoted again, which is why the escaping is doubled.
		EventUtils.sendJsEvent("Activities", "switchStateChanged", hashMapOf("isSwitchOn" to true))
		assertTrue(scripts().contains(
			"evaluateJavascript: window['_abr_'].onEvent(\"Activities\", \"switchStateChanged\", \"{\\\"isSwitchOn\\\":true}\");"))
	}

	@Test
	fun unknownTargetsAndInvokeNamesFail() {
		// Code 1 marks an unknown target or invoke name, and the message names it. postRequest
		// refuses an unknown target at once but accepts an unknown name, rejecting it later
		// through the async answer.
		val unknownTarget = send("Nowhere", "getVersion")
		assertEquals(1, unknownTarget.getIntValue("code"))
		assertTrue(unknownTarget.getString("message").contains("Nowhere"))
		assertFalse(bridge.postRequest(request("u1", "Nowhere", "getVersion", "{}")))

		val unknownName = send("Android", "nothing")
		assertEquals(1, unknownName.getIntValue("code"))
		assertTrue(unknownName.getString("message").contains("nothing"))
		assertEquals(answer("u2", false, unknownName.getString("message")), post("u2", "Android", "nothing"))

		// Text that is not JSON gives code 3 from sendRequest and false from postRequest.
		assertEquals(3, JSON.parseObject(bridge.sendRequest("not json")).getIntValue("code"))
		assertFalse(bridge.postRequest("not json"))
	}

	@Test
	fun httpClientGetAndPostGoThroughOkHttp() {
		// Port 0 lets the system pick a free port. The handler echoes method, body, Content-Type
		// and X-Test joined by colons; it answers 200 only for the exact path /echo and 404 for
		// deeper paths that the /echo context also catches.
		server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
			createContext("/echo") { exchange ->
				val body = exchange.requestBody.readBytes().decodeToString()
				val text = "${exchange.requestMethod}:$body:${exchange.requestHeaders.getFirst("Content-Type")}:${exchange.requestHeaders.getFirst("X-Test")}"
				exchange.sendResponseHeaders(if (exchange.requestURI.path == "/echo") 200 else 404, 0)
				exchange.responseBody.use { it.write(text.toByteArray()) }
			}
			start()
		}
		val base = "http://127.0.0.1:${server!!.address.port}"

		// A GET has no body and no Content-Type, so the echo reads GET::null:yes.
		assertEquals(answer("h1", true, "GET::null:yes"),
			post("h1", "HttpClient", "GET", """{"url":"$base/echo","headers":{"X-Test":"yes"}}"""))

		// A body that parses as JSON is sent as application/json; the check stops there, leaving
		// anything after it in the header unchecked.
		val posted = post("h2", "HttpClient", "POST", """{"url":"$base/echo","body":"{\"a\":1}"}""")
		assertTrue(posted, posted.startsWith("window['_abr_'].dispatchResponse(\"h2\", true, \"POST:{\\\"a\\\":1}:application/json"))

		// The body a=1 is not JSON, so it goes out as text/plain.
		val plain = post("h3", "HttpClient", "POST", """{"url":"$base/echo","body":"a=1"}""")
		assertTrue(plain, plain.contains("POST:a=1:text/plain"))

		// another code than 200 rejects the request; unparsable parameters are refused
		assertTrue(post("h4", "HttpClient", "GET", """{"url":"$base/echo/missing"}""").contains("(\"h4\", false,"))
		assertFalse(bridge.postRequest(request("h5", "HttpClient", "GET", "\"\"")))

		// a login request's header and body values stay out of the log
		post("h6", "HttpClient", "POST", """{"url":"$base/login","headers":{"X-Token":"tk-9"},"body":"{\"password\":\"pw-9\"}"}""")
		// Searches every log line, not only scripts, for either value.
		assertEquals(listOf<String>(), ShadowLog.getLogs().map { it.msg }.filter { it.contains("pw-9") || it.contains("tk-9") })
	}

	@Test
	fun localStorageSavesLoadsAndDeletes() {
		// save, load and delete each answer with data.
		assertEquals(true, send("LocalStorage", "save", """{"key":"k","value":"v1"}""")["data"])
		assertEquals("v1", send("LocalStorage", "load", """{"key":"k"}""")["data"])
		assertEquals(true, send("LocalStorage", "delete", """{"key":"k"}""")["data"])
		// Loading the deleted key is compared as raw text to show that the reply still carries
		// data:null with code 0.
		assertEquals("""{"code":0,"data":null}""", bridge.sendRequest(request("s", "LocalStorage", "load", """{"key":"k"}""")))

		// a value is required, and the parameters must be an object
		assertEquals(2, send("LocalStorage", "save", """{"key":"k"}""").getIntValue("code"))
		assertEquals(2, send("LocalStorage", "load", "\"oops\"").getIntValue("code"))
	}

	@Test
	fun androidAnswersDeviceAndAppQueries() {
		// Robolectric lets the test set ANDROID_ID, which getDeviceId then returns.
		Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
		assertEquals(true, send("Android", "isInstallNew")["data"])
		assertEquals("device-1", send("Android", "getDeviceId")["data"])
		assertEquals(Build.BRAND + " " + Build.MODEL, send("Android", "getDeviceName")["data"])
		assertEquals("official", send("Android", "getChannel")["data"])
		assertEquals(true, send("Android", "log", """{"content":"hello"}""")["data"])
		assertEquals(false, send("Android", "canLog")["data"])
		assertEquals(UserIdProvider.getUserId(), send("Android", "getAgentId")["data"])

		assertEquals(true, send("Android", "setClipboard", """{"content":"copied"}""")["data"])
		val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text.toString())
		// A string parameter gives code 2, while an object without content gives code 1.
		assertEquals(2, send("Android", "setClipboard", "\"\"").getIntValue("code"))
		assertEquals(1, send("Android", "setClipboard", "{}").getIntValue("code"))

		assertEquals(true, send("Android", "showPrivacy")["data"])
		// The privacy dialog goes through the platform FragmentManager; running pending
		// transactions makes it findable by tag at once.
		activity.fragmentManager.executePendingTransactions()
		assertNotNull(activity.fragmentManager.findFragmentByTag("PrivacyDialog"))
	}

	@Test
	fun pageReportsAndPostedEventsReachTheReporters() {
		// A page report is sent again on Common.Report, with source Javascript and its args
		// intact.
		assertEquals(true, send("Report", "report", """{"name":"LevelUp","args":{"level":3}}""")["data"])
		val levelUp = reported("LevelUp").single()
		assertEquals(ReportEvent.SourceFrom.Javascript, levelUp.getArg("source"))
		assertEquals(3, argsOf(levelUp)["level"])
		// Here a non-object parameter gives code 1.
		assertEquals(1, send("Report", "report", "\"bad\"").getIntValue("code"))

		// BridgeEvents post sends a named bus event; CashOut.CashOutSuccess leads to a
		// CashOutSuccess report with the same args.
		send("BridgeEvents", "post", """{"name":"CashOut.CashOutSuccess","args":{"level":2,"amount":"0.3"}}""")
		val cashOut = argsOf(reported("CashOutSuccess").single())
		assertEquals(2, cashOut["level"])
		assertEquals("0.3", cashOut["amount"])
	}

	@Test
	fun aDestroyedActivityLeavesTheBusToTheNextOne() {
		// The first WebView and its last script are kept to show that later traffic never reaches
		// it.
		val firstWebView = webView
		controller.pause().stop().destroy()
		val firstScript = shadowOf(firstWebView).lastEvaluatedJavascript
		startActivity()
		// Clearing the log leaves only scripts produced for the new activity.
		ShadowLog.clear()

		assertEquals(answer("r1", true, "1.0.0"), post("r1", "Android", "getVersion"))
		send("BridgeEvents", "post", """{"name":"CashOut.CashOutSuccess","args":{"level":1,"amount":"1"}}""")
		EventUtils.sendJsEvent("Activities", "switchStateChanged", hashMapOf("isSwitchOn" to true))
		idle()

		// Each request, report and event is handled exactly once, and only for the new activity;
		// handlers left behind by the destroyed one would raise these counts.
		assertEquals(1, answersTo("r1").size)
		assertEquals(1, reported("CashOutSuccess").size)
		assertEquals(1, scripts().count { it.contains("onEvent(") })
		// The first WebView's last evaluated script is unchanged, so none of the new traffic
		// reached it.
		assertEquals(firstScript, shadowOf(firstWebView).lastEvaluatedJavascript)
	}

	@Test
	fun bridgeEventsPostAnswersWithTheEventResults() {
		// A handler for this test adds x to the results; post answers with the list of all
		// results, here [5].
		EventUtils.onEvent("Test.Echo") { it.results.addResult(it.getArg("x")) }
		assertEquals("""{"code":0,"data":[5]}""", bridge.sendRequest(request("e", "BridgeEvents", "post", """{"name":"Test.Echo","args":{"x":5}}""")))
		// A post without a name gives code 2.
		assertEquals(2, send("BridgeEvents", "post", """{"args":{}}""").getIntValue("code"))
	}

	@Test
	fun userInputAnswersWithTheTextOrRejects() {
		// The dialog opens while the request waits. then() checks the prefilled text, types new
		// text and confirms, so the answer carries the typed text.
		assertEquals(answer("i1", true, "typed"), post("i1", "UserInput", "input", """{"text":"old","hint":"name"}""") {
			val dialog = ShadowAlertDialog.getLatestAlertDialog()
			val editText = shadowOf(dialog).view as EditText
			assertEquals("old", editText.text.toString())
			editText.setText("typed")
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
		})
		// Cancelling rejects with the message input canceled.
		assertEquals(answer("i2", false, "input canceled"), post("i2", "UserInput", "input", "{}") {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
		})
		// A string parameter also rejects.
		assertTrue(post("i3", "UserInput", "input", "\"\"").contains("(\"i3\", false,"))
	}

	@Test
	fun activitiesSwitchFollowsTheOrganicFlag() {
		// the attribution stand-in answers organic, so the switch is off
		assertEquals("""{"code":0,"data":false}""", bridge.sendRequest(request("a", "Activities", "isSwitchOn", "{}")))
	}

	@Test
	fun accountBindWithoutLoginHandlerIsRejected() {
		// Without a login handler, bind rejects and reports AccountBindFail with the error request
		// unhandled, and no success report is sent.
		assertEquals(answer("b1", false, "no login handler"), post("b1", "Account", "bind", """{"channel":"wx"}"""))
		assertEquals("request unhandled", argsOf(reported("AccountBindFail").single())["error"])
		assertTrue(reported("AccountBindSuccess").isEmpty())
		// Without a channel, the rejection message begins with invalid channel!.
		assertTrue(post("b2", "Account", "bind", "{}").contains("(\"b2\", false, \"invalid channel!"))
	}

	@Test
	fun contextsNeedingAnActivityAreUnavailableWithoutOne() {
		// This bridge is built by hand with no activity; its only JavascriptBridge records
		// scripts, so async answers land in evaluated instead of a WebView.
		val evaluated = ArrayList<String>()
		val configs = BridgeConfig()
		configs.put("CommonBridgeConfig.JavascriptBridge", object : JavascriptBridge {
			override fun evaluateJavascript(javascriptContext: String) {
				evaluated.add(javascriptContext)
			}
		})
		// configs and the client are given before initialize, which succeeds even with no
		// activity.
		val bare = BaseBridge()
		bare.configs = configs
		bare.setJsClient(ActivityBridge())
		assertTrue(bare.initialize())

		// Without an activity, LocalStorage answers code 1 and setClipboard answers code 2.
		val storage = JSON.parseObject(bare.sendRequest(request("n1", "LocalStorage", "load", """{"key":"k"}""")))
		assertEquals(1, storage.getIntValue("code"))
		assertEquals(2, JSON.parseObject(bare.sendRequest(request("n2", "Android", "setClipboard", """{"content":"x"}"""))).getIntValue("code"))
		// UserInput accepts the post but answers through the recorder with activity cannot be
		// null.
		assertTrue(bare.postRequest(request("n3", "UserInput", "input", "{}")))
		assertEquals(listOf(answer("n3", false, "activity cannot be null")), evaluated)
		// release tears down this hand-made bridge, which tearDown does not cover.
		bare.release()
	}
}
