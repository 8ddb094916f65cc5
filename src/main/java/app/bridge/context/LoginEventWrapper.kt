/*
 * Reads each value once, when constructed, from the given EventData into read-only properties.
 */
package app.bridge.context

import app.eltedor.event.EventData

/**
 * Reads a Login.Finish event's args.
 */
class LoginEventWrapper(args: EventData) {
    val usid = args.getString("usid")
    val ssid = args.getString("ssid")
    val isRegister = args.getBoolean("isRegister")
}
