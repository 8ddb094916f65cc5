/*
 * Exposes the shared framework EventBus object under one app-side name.
 */
package app.eltedor.event

/**
 * Gives access to the app's one event bus.
 */
object SwitchManager {
    val EventBus = framework.shell.core.event.EventBus
}
