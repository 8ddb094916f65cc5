/*
 * Forwards report events to the UMeng analytics SDK, converting argument values to types it
 * accepts. On construction it installs a translator seeded from TranslatorRegistry and registers
 * itself on the EventBus. The "UMengEventReporterEvents.AddTranslatorConfig" event can then append
 * more configs to that same translator. Events with no arguments are sent by name only; the rest
 * go through translateEventArgs first.
 */
package app.analytics.umeng

import android.content.Context
import android.util.Log
import app.analytics.TranslatorRegistry
import framework.shell.core.event.EventBus
import app.eltedor.event.EventData
import app.eltedor.event.EventHandler
import app.report.reporter.EventReporter
import app.report.filter.EventTranslator
import com.evdetia.eltedor.report.ReportEvent
import com.umeng.analytics.MobclickAgent

class UMengEventReporter(private val appContext: Context) : EventReporter(), EventHandler {

	private val translator: EventTranslator = EventTranslator(true).apply {
		addTranslators(TranslatorRegistry.translators)
	}

	init {
		addTranslator(translator)
		EventBus.register(this)
	}

	private fun onAppendTranslatorConfig(args: EventData) {
		// A missing or non-list argument is logged and ignored, leaving the translator unchanged.
		val translatorConfigs = args.getArg("TranslatorConfig") as? List<*>
		if (translatorConfigs == null) {
			Log.e(TAG, "onAppendTranslatorConfig: invalid translator configs! args=>[$args]")
			return
		}

		translator.addTranslators(translatorConfigs)
	}

	/**
	 * Booleans become 1 or 0, Int, Long and String pass through, and anything else is stringified,
	 * so {"ok": true, "n": 3L} becomes {"ok": 1, "n": 3}. A null value becomes the string "null"
	 * through toString. If conversion throws, the original value is kept, or an empty string if it
	 * was null.
	 */
	private fun translateEventArgs(eventArgs: HashMap<String, Any?>): Map<String, Any?> {

		val umEventArgs = LinkedHashMap<String, Any?>()
		for (arg in eventArgs) {
			var argValue: Any?

			try {
				val originArgValue = arg.value
				argValue = when (originArgValue) {
					is Boolean -> if (originArgValue) 1 else 0
					is Int, is Long, is String -> originArgValue
					else -> originArgValue.toString()
				}
			} catch (e: Exception) {
				Log.e(TAG, "translateEventArgs: ", e)

				argValue = arg.value ?: ""
			}

			umEventArgs[arg.key] = argValue
		}

		return umEventArgs
	}

	override fun doReportEvent(event: ReportEvent) {
		try {
			val eventArgs = event.args
			if (eventArgs.isNullOrEmpty()) {
				Log.d(TAG, "doReportEvent: [${event.name}]")

				MobclickAgent.onEvent(appContext, event.name)
				return
			}

			val umEventArgs = translateEventArgs(eventArgs)

			Log.d(TAG, "doReportEvent: [${event.name} : $umEventArgs]")
			MobclickAgent.onEventObject(appContext, event.name, umEventArgs)
		} catch (e: Exception) {
			Log.e(TAG, "reportEvent: report event => [$event]", e)
		}
	}

	override fun handleEvent(args: EventData) {
		when (args.eventName) {
			"UMengEventReporterEvents.AddTranslatorConfig" -> onAppendTranslatorConfig(args)
		}
	}

	companion object {
		private const val TAG = "UMengEventReporter"
	}
}
