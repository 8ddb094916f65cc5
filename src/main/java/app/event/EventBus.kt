package app.event

typealias EventBus = framework.shell.core.event.EventBus
