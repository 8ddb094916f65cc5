/*
 * Narrows EventSubscription: the filter runs only after the name matches, and until setFilter
 * replaces it every event of that name passes.
 */
package framework.shell.core.event

import app.eltedor.event.EventData

/**
 * Receives only the events of its name that its filter accepts.
 */
class FilteredEventSubscription : EventSubscription() {
    private var filter: (EventData) -> Boolean = { true }

    fun setFilter(filter: (EventData) -> Boolean) {
        this.filter = filter
    }

    override fun accepts(event: EventData) = super.accepts(event) && filter(event)
}
