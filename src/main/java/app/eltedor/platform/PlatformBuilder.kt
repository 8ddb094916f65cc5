/*
 * Gathers one platform type's SDK registry and settings, then registers them with a
 * PlatformFactory when build is called. The setters may come in any order before build.
 */
package app.eltedor.platform

import app.game.shell.platform.settings.PlatformSettings
import app.sdk.registry.SdkCenter
import com.evdetia.eltedor.platform.PlatformType

/**
 * Collects a platform's SDK registry and settings and builds them into a PlatformFactory.
 */
class PlatformBuilder(private val type: PlatformType) {
	private var sdkRegistry: SdkCenter? = null
	/**
	 * Used as it is when setSettings is never called.
	 */
	private var settings = PlatformSettings()

	fun setSdkRegistry(registry: SdkCenter) {
		sdkRegistry = registry
	}

	fun setSettings(platformSettings: PlatformSettings) {
		settings = platformSettings
	}

	/**
	 * A builder without a registry builds nothing.
	 */
	fun build(factory: PlatformFactory) {
		sdkRegistry?.let { factory.register(type, it, settings) }
	}
}
