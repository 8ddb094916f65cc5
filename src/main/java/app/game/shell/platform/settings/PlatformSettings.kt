package app.game.shell.platform.settings

import app.params.BasicSdkConfig

/**
 * A platform's settings, handed to its SDK center as the sdk config.
 */
open class PlatformSettings : BasicSdkConfig()
