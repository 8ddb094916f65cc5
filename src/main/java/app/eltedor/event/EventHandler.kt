/*
 * Single-method callback that takes an event's data and may throw InvalidConfigException.
 */
package app.eltedor.event

import com.evdetia.eltedor.exception.InvalidConfigException

fun interface EventHandler {
    @Throws(InvalidConfigException::class)
    fun handleEvent(args: EventData)
}
