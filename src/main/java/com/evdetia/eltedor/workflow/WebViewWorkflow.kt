/*
 * Abstract base for workflows that show a URL in a web view. execute posts the work to the UI
 * thread, which runs a fixed chain of setup steps: settings, chrome client, view client, then
 * script interface. Each step is a bus event whose last handler result decides whether the chain
 * goes on, and each step's result is reported. The subclass then supplies the URL, which is
 * resolved and passed through proceedWithUrl. That hook decides whether StartAndLoadUrl or
 * LoadUrlFail is dispatched.
 */
package com.evdetia.eltedor.workflow

import android.util.Log
import app.report2.ReportEventBuilder
import app.workflow.BaseWorkflow
import app.workflow.UrlResolver
import com.evdetia.eltedor.config.report.ReportEvents
import com.evdetia.eltedor.utils.EventUtils

abstract class WebViewWorkflow : BaseWorkflow() {

	companion object WorkflowCompanion {

		const val TAG = "WebViewWorkflow"
	}

	// 重载执面函数
	override fun execute() {
		// 启动
		runOnUiThread { executeWorkflow() }
	}

	/**
	 * A step returning false ends the run without the WorkflowFinish report. Exceptions are logged
	 * and swallowed, so they never reach the caller of execute.
	 */
	private fun executeWorkflow() {

		try {
			Log.i(TAG, "executeWorkflow: start")
			ReportEventBuilder.reportEvent(ReportEvents.WorkflowStart)


			Log.i(TAG, "executeWorkflow: init web settings")
			if (!initWebSettings()) {
				Log.i(TAG, "executeWorkflow: init web view settings fail")
				return
			}

			Log.i(TAG, "executeWorkflow: init web chrome client")
			if (!initWebChromeClient()) {
				Log.i(TAG, "executeWorkflow: init web chrome client fail")
				return
			}


			Log.i(TAG, "executeWorkflow: init web view client")
			if (!initWebViewClient()) {
				Log.i(TAG, "executeWorkflow: init web view client fail")
				return
			}

			Log.i(TAG, "executeWorkflow: init script interface client")
			if (!initScriptInterface()) {
				Log.i(TAG, "executeWorkflow: init script interface fail")
				return
			}

			Log.i(TAG, "executeWorkflow: get url")
			// An empty URL from obtainUrl skips the resolver, stays empty, and makes the default
			// proceedWithUrl pass false.
			var urlToLoad: String = ""
			val url = obtainUrl()
			if (url.isNotEmpty()) {
				val urlResolver = UrlResolver(url)
				urlToLoad = urlResolver.resolve()
			}

			Log.i(TAG, "executeWorkflow: get url ret=>[$urlToLoad]")

			proceedWithUrl(urlToLoad) { canShowUrl, urlToShow ->
				Log.i(TAG, "executeWorkflow: ready to show url")
				loadUrl(canShowUrl, urlToShow)
			}

			// Reported as soon as proceedWithUrl returns; an override that calls next later makes
			// the load happen after this report.
			ReportEventBuilder.reportEvent(ReportEvents.WorkflowFinish)
		}
		catch (error: Exception) {
			Log.e(TAG, "executeWorkflow: web workflow error!", error)
		}
	}

	abstract protected fun obtainUrl(): String

	/**
	 * By default a URL is loadable only when it is non-empty. Overrides may call next with another
	 * URL or flag, or delay the call.
	 */
	open protected fun proceedWithUrl(url: String, next: (Boolean, String) -> Unit) {
		val canLoadUrl = url.isNotEmpty()
		next(canLoadUrl, url)
	}

	private fun initWebSettings(): Boolean {
		return runWorkflowEvent(
			"WorkflowEvents.InitWebSettings",
			ReportEvents.WorkflowInitWebViewSetting
		)
	}

	private fun initScriptInterface(): Boolean {
		return runWorkflowEvent(
			"WorkflowEvents.InitScriptInterface",
			ReportEvents.WorkflowInitScriptInterface
		)
	}

	/**
	 * Called only after StartAndLoadUrl is dispatched; its result is reported but does not change
	 * the flow.
	 */
	private fun initWebViewJavascriptMonitor(): Boolean {
		return runWorkflowEvent(
			"WorkflowEvents.InitWebViewJavascriptMonitor",
			ReportEvents.WorkflowInitWebViewJavascriptMonitor
		)
	}

	private fun initWebViewClient(): Boolean {
		return runWorkflowEvent(
			"WorkflowEvents.InitWebViewClient",
			ReportEvents.WorkflowInitWebViewClient
		)
	}

	private fun initWebChromeClient(): Boolean {
		return runWorkflowEvent(
			"WorkflowEvents.InitWebChromeClient",
			ReportEvents.WorkflowInitWebChromeClient
		)
	}

	private fun loadUrl(canShowUrl: Boolean, url: String) {
		// Both conditions are needed: an override passing true with an empty URL still gets
		// LoadUrlFail.
		if (canShowUrl && url.isNotEmpty()) {
			// 开始加载URL
			dispatchEvent("WorkflowEvents.StartAndLoadUrl", hashMapOf("url" to url))
			initWebViewJavascriptMonitor()
		}
		else {
			dispatchEvent("WorkflowEvents.LoadUrlFail")
		}
	}

	private fun runWorkflowEvent(eventName: String, event: ReportEvents): Boolean {
		// Sends the event with true passed to lastResult. The Boolean read back decides the step's
		// success and is reported under "ret".
		val ret = EventUtils.sendEvent(eventName).lastResult(true).getBoolean()
		ReportEventBuilder.reportEvent(event, mapOf("ret" to ret))
		return ret
	}
}
