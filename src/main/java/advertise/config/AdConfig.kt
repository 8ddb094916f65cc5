package advertise.config

typealias AdConfig = app.bridge.config.BridgeConfig
