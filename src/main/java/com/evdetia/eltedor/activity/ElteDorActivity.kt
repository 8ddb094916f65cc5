/*
 * onCreate builds the web view and subscribes a handler for each workflow event. It then
 * initializes the SDK center and only after that runs the workflow, so handlers exist before any
 * step is posted. Each handler answers through the event's results. The bridge made for
 * InitScriptInterface reaches back through postUiThreadWork and evaluateJavascript, which both run
 * on the UI thread. onDestroy removes every subscription and releases every bridge that was made.
 */
package com.evdetia.eltedor.activity

import android.os.Bundle
import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.bridge.ActivityBridge
import app.bridge.BaseBridge
import app.bridge.config.BridgeConfig
import app.eltedor.ElteDorApplication
import app.eltedor.event.EventData
import app.eltedor.ui.UiThreadHost
import app.eltedor.ui.UiThreadWork
import app.javascript.JavascriptBridge
import app.permission.PermissionRequestUtils
import app.report2.ReportEventBuilder
import com.evdetia.eltedor.R
import com.evdetia.eltedor.bridge.context.JavascriptContexts
import com.evdetia.eltedor.bridge.context.advertise.topon.TopOnAdvertiseContext
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.sdk.InitializeScene
import com.evdetia.eltedor.utils.EventUtils
import framework.shell.core.event.EventBus
import framework.shell.core.event.EventSubscription
import web.util.WebLog
import web.util.WebViewHelper

/**
 * The main screen: a web view that the workflow sets up step by step through the event bus, and the
 * native bridge the page talks to.
 */
class ElteDorActivity : FragmentActivity(), UiThreadHost, JavascriptBridge {

	companion object {
		const val TAG = "ElteDorActivity"
	}

	/**
	 * Set in onCreate before any handler that touches it is registered.
	 */
	private lateinit var webView: WebView

	// What this activity and its bridge put on the bus; taken off when it is destroyed.
	private val workflowSubscriptions = mutableListOf<EventSubscription>()
	/**
	 * Every bridge made for InitScriptInterface is kept here so onDestroy can release it, and a
	 * repeated event adds another one.
	 */
	private val bridges = mutableListOf<BaseBridge>()

	// Console messages reach the log only once the workflow has set up the javascript monitor.
	private var javascriptMonitor = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		ReportEventBuilder.reportEvent(ReportEvents.ActivityExecuteMain)

		// Attached before any workflow step runs, so that results forwarded from
		// onRequestPermissionsResult have an activity to go to.
		PermissionRequestUtils.attachActivity(this)

		setContentView(R.layout.main)
		webView = WebView(this)
		// If the layout has no web_view_container, the ?. call skips adding the view and the web
		// view is never on screen.
		findViewById<FrameLayout>(R.id.web_view_container)?.addView(WebViewHelper.wrapView(this, webView))

		registerWorkflowEvents()
		initializeSdkCenter()
		executeWorkflow()
	}

	private fun initializeSdkCenter() {
		// ret is initialize's result, or false if getting or initializing the center threw, and it
		// is reported either way.
		val ret = try {
			val center = ElteDorApplication.Instance.getSdkCenter()
			// If getSdkConfig gives null, the activity is not stored but initialize still runs.
			center.getSdkConfig()?.put("Common.Activity", this)
			center.initialize(InitializeScene.ActivityRun)
		}
		catch (e: Exception) {
			Log.e(TAG, "initializeSdkCenter: sdk center initialize error!", e)
			false
		}
		ReportEventBuilder.reportEvent(ReportEvents.ActivityInitSdkCenter, mapOf("ret" to ret))
	}

	private fun executeWorkflow() {
		try {
			val app = ElteDorApplication.Instance
			// A null workflow means the default settings name none, which is logged and reported
			// instead of thrown.
			val workflow = app.createWorkflowFromSettings(app.getDefaultSettings())
			if (workflow == null) {
				Log.e(TAG, "executeWorkflow: no workflow to run!")
				ReportEventBuilder.reportEvent(ReportEvents.ActivityNoWorkflow)
				return
			}
			workflow.setActivity(this)
			workflow.execute()
		}
		catch (e: Exception) {
			// Any exception from creating or running the workflow is logged and reported with its
			// message, and the activity stays open.
			Log.e(TAG, "executeWorkflow: workflow error!", e)
			ReportEventBuilder.reportEvent(ReportEvents.ActivityWorkflowException, mapOf("error" to e.message))
		}
	}

	/**
	 * Each workflow step is answered with its result; a step that throws answers false.
	 */
	private fun onWorkflowEvent(eventName: String, step: (EventData) -> Boolean) {
		// The subscription is kept so onDestroy can unregister it, and whoever posted the event
		// reads each handler's answer from it.results.
		workflowSubscriptions += EventUtils.onEvent(eventName) {
			val ret = try {
				step(it)
			}
			catch (e: Exception) {
				Log.e(TAG, "onWorkflowEvent: [$eventName] error!", e)
				false
			}
			// Added after the catch, so this handler gives every event one result even when the
			// step throws.
			it.results.addResult(ret)
		}
	}

	private fun registerWorkflowEvents() {
		// The step answers true unless configure throws.
		onWorkflowEvent("WorkflowEvents.InitWebSettings") {
			WebViewHelper.configure(webView)
			true
		}
		onWorkflowEvent("WorkflowEvents.InitWebChromeClient") {
			webView.webChromeClient = object : WebChromeClient() {
				override fun onConsoleMessage(message: ConsoleMessage): Boolean {
					if (javascriptMonitor) {
						WebLog.log(TAG, "console: ${message.message()} (${message.sourceId()}:${message.lineNumber()})")
					}
					return super.onConsoleMessage(message)
				}
			}
			true
		}
		onWorkflowEvent("WorkflowEvents.InitWebViewClient") {
			webView.webViewClient = object : WebViewClient() {
				override fun onPageFinished(view: WebView, url: String) {
					super.onPageFinished(view, url)
					// Reported for every finished page, later navigations included, with the URL
					// that finished.
					ReportEventBuilder.reportEvent(ReportEvents.ActivityPageLoadFinish, mapOf("url" to url))
				}
			}
			true
		}
		// The bridge is stored before initialize runs, so onDestroy still releases it if
		// initialize answers false or throws.
		onWorkflowEvent("WorkflowEvents.InitScriptInterface") { createBridge().also { bridges += it }.initialize() }
		onWorkflowEvent("WorkflowEvents.InitWebViewJavascriptMonitor") {
			javascriptMonitor = true
			true
		}
		onWorkflowEvent("WorkflowEvents.StartAndLoadUrl") {
			// A missing url arg becomes an empty string, which is still handed to loadUrl while
			// the step answers false.
			val url = it.getString("url", "")
			Log.i(TAG, "StartAndLoadUrl: url=>[$url]")
			webView.loadUrl(url)
			url.isNotEmpty()
		}
		onWorkflowEvent("WorkflowEvents.LoadUrlFail") {
			// This step only logs the failure and answers true.
			Log.e(TAG, "LoadUrlFail: no url to load!")
			true
		}
		onWorkflowEvent("AndroidNativeBridgeEvents.AddJavascriptInterface") {
			// When the bridge arg is missing nothing is added and the step answers false, and a
			// missing name becomes an empty string.
			val bridge = it.getArg("bridge")
			if (bridge != null) {
				webView.addJavascriptInterface(bridge, it.getString("name", ""))
			}
			bridge != null
		}
	}

	/**
	 * Every app meta-data entry is copied into the config first, and the three CommonBridgeConfig
	 * entries are put after them, all pointing at this activity.
	 */
	private fun createBridge(): BaseBridge {
		val configs = BridgeConfig()
		val metaData = ElteDorApplication.Instance.getAppMetaData()
		// With no meta-data, only the three CommonBridgeConfig entries are set.
		metaData?.keySet()?.forEach { configs.put(it, metaData.get(it)) }
		configs.put("CommonBridgeConfig.Activity", this)
		configs.put("CommonBridgeConfig.UiThreadWorkHost", this)
		configs.put("CommonBridgeConfig.JavascriptBridge", this)

		val client = ActivityBridge()
		// Only the Advertise context gets a handler here, served by TopOnAdvertiseContext.
		client.registerContext(JavascriptContexts.Advertise, TopOnAdvertiseContext())

		val bridge = BaseBridge()
		bridge.configs = configs
		bridge.setJsClient(client)
		return bridge
	}

	/**
	 * Lets code on other threads hand work to the UI thread, and runOnUiThread runs it at once
	 * when the caller is already there.
	 */
	override fun postUiThreadWork(work: UiThreadWork) {
		runOnUiThread { work.run() }
	}

	/**
	 * The full script is logged before it runs on the UI thread, and its result is dropped because
	 * no callback is given.
	 */
	override fun evaluateJavascript(javascriptContext: String) {
		Log.i(TAG, "evaluateJavascript: $javascriptContext")
		runOnUiThread { webView.evaluateJavascript(javascriptContext, null) }
	}

	/**
	 * Subscriptions are removed first, so no workflow event reaches the activity while its bridges
	 * are being released.
	 */
	override fun onDestroy() {
		workflowSubscriptions.forEach { EventBus.unregister(it) }
		bridges.forEach { it.release() }
		super.onDestroy()
	}

	/**
	 * Forwarded after the framework call, so PermissionRequestUtils, attached in onCreate, sees
	 * every result.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		PermissionRequestUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}
}
