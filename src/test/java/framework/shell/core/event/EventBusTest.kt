/*
 * Checks the event bus through EventUtils and EventBus.register. Handlers registered on the bus
 * run before subscriptions to the posted name, and each can add to the event's results. Once and
 * filtered subscriptions fire only as their rules allow, and an exception in one receiver does not
 * stop the rest. Each handler checks eventName, so it acts only on its own test's event.
 */
package framework.shell.core.event

import app.eltedor.event.EventHandler
import com.evdetia.eltedor.utils.EventUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBusTest {
    /**
     * Records the order in which receivers ran. JUnit builds a new test instance, and so a new
     * list, for each test.
     */
    private val calls = mutableListOf<String>()

    @Test
    fun handlersThenMatchingSubscriptionsRunAndTheirResultsComeBack() {
        EventBus.register(EventHandler {
            if (it.eventName == "Test.Post") {
                calls.add("handler")
                it.results.addResult(1)
            }
        })
        EventUtils.onEvent("Test.Post") {
            calls.add("subscription:" + it.getString("key"))
            it.results.addResult(2)
        }
        EventUtils.onEvent("Test.Other") { calls.add("other") }

        val results = EventUtils.sendEvent("Test.Post", hashMapOf("key" to "value"))

        assertEquals(listOf("handler", "subscription:value"), calls)
        // firstResult is the handler's 1 and lastResult the subscription's 2, so results keep the
        // order in which they were added.
        assertEquals(1, results.firstResult().getInt())
        assertEquals(2, results.lastResult().getInt())
    }

    @Test
    fun onceSubscriptionRunsOnlyOnFirstPost() {
        EventUtils.onceEvent("Test.Once") { calls.add("once") }
        EventUtils.onEvent("Test.Once") { calls.add("always") }

        EventUtils.sendEvent("Test.Once")
        EventUtils.sendEvent("Test.Once")

        assertEquals(listOf("once", "always", "always"), calls)
    }

    @Test
    fun filteredSubscriptionsSeeOnlyAcceptedEvents() {
        val accepts = { it: app.eltedor.event.EventData -> it.getBoolean("pass") }
        EventUtils.onEventFilter("Test.Filter", accepts) { calls.add("each") }
        EventUtils.onceEventFilter("Test.Filter", accepts) { calls.add("once") }

        EventUtils.sendEvent("Test.Filter", hashMapOf("pass" to false))
        EventUtils.sendEvent("Test.Filter", hashMapOf("pass" to true))
        EventUtils.sendEvent("Test.Filter", hashMapOf("pass" to true))

        // The first post has pass false and reaches neither; the second reaches both and uses up
        // the once subscription; the third reaches only the each subscription.
        assertEquals(listOf("each", "once", "each"), calls)
    }

    @Test
    fun throwingReceiverDoesNotStopTheOthers() {
        EventBus.register(EventHandler {
            if (it.eventName == "Test.Throw") throw IllegalStateException("handler fails")
        })
        EventUtils.onEvent("Test.Throw") { throw IllegalStateException("subscription fails") }
        EventUtils.onEvent("Test.Throw") { it.results.addResult("reached") }

        assertEquals("reached", EventUtils.sendEvent("Test.Throw").lastResult().getString())
    }
}
