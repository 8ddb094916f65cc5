/*
 * Lets callers pick a platform type, then get that type's SDK center and name.
 */
package app.eltedor.platform

import app.sdk.registry.SdkCenter
import com.evdetia.eltedor.platform.PlatformType

/**
 * Gives the SDK center of the selected platform.
 */
interface PlatformProvider {
	fun select(type: PlatformType)

	fun createSdkCenter(): SdkCenter?

	fun platformName(): String
}
