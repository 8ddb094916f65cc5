/*
 * Wraps the shell's EventBus behind one object. Handlers register as plain or filtered
 * subscriptions, each either kept or removed after one delivery, and events are posted as
 * EventData whose results come back in a ResultCollector. SDK readiness is checked by posting a
 * query event. If the SDK is not yet initialized, readiness is awaited through a one-shot filtered
 * subscription on the initialization event. JS-bound events are wrapped into one message event
 * carrying the target, action and args.
 */
package com.evdetia.eltedor.utils

import framework.shell.core.event.EventBus
import app.eltedor.event.EventData
import framework.shell.core.event.EventSubscription
import framework.shell.core.event.FilteredEventSubscription
import app.eltedor.event.ResultCollector
import app.sdk.SdkResult

object EventUtils {

    private fun isSdkInitialized(sdkName: String): Boolean {
        val results = sendEvent("CommonSdkEvents.IsSdkInitialized", hashMapOf("name" to sdkName))
        if (!results.hasResults()) {
            return false
        }
        // Only the last collected result counts, and a missing or non-SdkResult value is treated
        // as not initialized.
        val status = results.lastResult().getValue() as? SdkResult ?: return false
        return status.isInitialized()
    }

    private fun onceSdkInitialized(sdkName: String, eventHandler: (EventData) -> Unit) {
        onceEventFilter("CommonSdkEvents.SdkInitialized", { it.getString("sdkName") == sdkName }, eventHandler)
    }

    /**
     * Only this registration variant returns the subscription from EventBus.register, while the
     * others discard it.
     */
    fun onEvent(eventName: String, eventHandler: (EventData) -> Unit): EventSubscription {
        return EventBus.register(EventSubscription().apply {
            this.eventName = eventName
            handler = eventHandler
            once = false
        })
    }

    fun onEventFilter(eventName: String, filter: (EventData) -> Boolean, eventHandler: (EventData) -> Unit) {
        EventBus.register(FilteredEventSubscription().apply {
            this.eventName = eventName
            setFilter(filter)
            handler = eventHandler
            once = false
        })
    }

    /**
     * The handler runs at once if the SDK is already initialized. Otherwise it runs once, on the
     * first SdkInitialized event whose sdkName matches, and the event data is dropped.
     */
    fun onSdkInitialized(sdkName: String, eventHandler: () -> Unit) {
        if (isSdkInitialized(sdkName)) {
            eventHandler()
        } else {
            onceSdkInitialized(sdkName) { eventHandler() }
        }
    }

    fun onceEvent(eventName: String, eventHandler: (EventData) -> Unit) {
        EventBus.register(EventSubscription().apply {
            this.eventName = eventName
            handler = eventHandler
            once = true
        })
    }

    fun onceEventFilter(eventName: String, filter: (EventData) -> Boolean, eventHandler: (EventData) -> Unit) {
        EventBus.register(FilteredEventSubscription().apply {
            this.eventName = eventName
            setFilter(filter)
            handler = eventHandler
            once = true
        })
    }

    fun sendEvent(eventName: String, args: HashMap<String, Any?> = HashMap()): ResultCollector {
        return EventBus.post(EventData(eventName, args))
    }

    fun sendJsEvent(targetName: String, eventName: String, args: HashMap<String, Any?> = HashMap()): ResultCollector {
        return sendEvent(
            "JsEvent.EventMessage",
            hashMapOf("target" to targetName, "action" to eventName, "args" to args)
        )
    }

}
