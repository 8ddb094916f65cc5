/*
 * Captures level and amount as untyped args at construction, without conversion.
 */
package app.bridge.context.cashout

import app.eltedor.event.EventData

/**
 * Reads a CashOut.CashOutSuccess event's args.
 */
class CashOutData(args: EventData) {
    val level = args.getArg("level")
    val amount = args.getArg("amount")
}
