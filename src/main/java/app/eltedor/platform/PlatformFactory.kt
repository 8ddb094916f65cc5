/*
 * Stores SDK registries and settings per platform type and hands out the registry of the type that
 * was selected last. Registering a type again replaces both of its entries.
 */
package app.eltedor.platform

import app.game.shell.platform.settings.PlatformSettings
import app.sdk.registry.SdkCenter
import com.evdetia.eltedor.platform.PlatformType

/**
 * Keeps each built platform's SDK registry and settings under its type.
 */
class PlatformFactory : PlatformProvider {
	private val registries = HashMap<PlatformType, SdkCenter>()
	private val settings = HashMap<PlatformType, PlatformSettings>()
	/**
	 * Until select is called this is Unknown, so createSdkCenter gives null unless something was
	 * registered for Unknown.
	 */
	private var selected = PlatformType.Unknown

	fun register(type: PlatformType, registry: SdkCenter, platformSettings: PlatformSettings) {
		registries[type] = registry
		settings[type] = platformSettings
	}

	override fun select(type: PlatformType) {
		selected = type
	}

	/**
	 * Null when nothing was built for the selected platform.
	 */
	override fun createSdkCenter(): SdkCenter? {
		val center = registries[selected] ?: return null
		// The settings are applied again on every call, to the same stored center.
		settings[selected]?.let { center.setSdkConfig(it) }
		return center
	}

	/**
	 * The enum constant's name, for example "Unknown" before any select.
	 */
	override fun platformName() = selected.name
}
