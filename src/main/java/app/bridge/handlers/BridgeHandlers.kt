/*
 * Wires the bridge's JavaScript contexts to handler objects: constructing it registers a new
 * handler for each listed context with the router it inherits from.
 */
package app.bridge.handlers

import app.bridge.account.BindAccountHandler
import app.bridge.context.BridgeRouterImpl
import app.bridge.context2.AndroidHandler
import app.bridge.events.BridgeEventsHandler
import app.bridge.http.HttpBridgeHandler
import app.bridge.input.UserInputHandler
import app.report.ReportHandler
import app.bridge.storage.DefaultLocalStorageHandler
import com.evdetia.eltedor.bridge.context.JavascriptContexts

/**
 * Open so that a subclass can register further contexts in its own init block, which runs after
 * these registrations.
 */
open class BridgeHandlers : BridgeRouterImpl() {

    /**
     * Every instance registers one handler per context during construction, so a subclass init
     * block runs only after all seven registrations here.
     */
    init {
        // The handlers are created here for each instance, so two BridgeHandlers objects never
        // share a handler object.
        registerContext(JavascriptContexts.HttpClient, HttpBridgeHandler())
        registerContext(JavascriptContexts.LocalStorage, DefaultLocalStorageHandler())
        registerContext(JavascriptContexts.Android, AndroidHandler())
        registerContext(JavascriptContexts.BridgeEvents, BridgeEventsHandler())
        registerContext(JavascriptContexts.Report, ReportHandler())
        registerContext(JavascriptContexts.UserInput, UserInputHandler())
        registerContext(JavascriptContexts.Account, BindAccountHandler())
    }
}
