/*
 * An EventArgTranslator that returns the very map it was given.
 */
package app.event.report.translator

/**
 * Leaves the args as they are.
 */
class IdentityEventArgTranslator : EventArgTranslator {
	override fun translate(eventArgs: HashMap<String, Any?>) = eventArgs
}
