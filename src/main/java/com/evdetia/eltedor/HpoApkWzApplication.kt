/*
 * Application subclass that, when constructed, builds a PlatformBuilder for the HpoApkWz platform
 * type with a full SDK registry and default settings, then passes it to configure.
 */
package com.evdetia.eltedor

import app.eltedor.ElteDorApplication
import app.eltedor.platform.PlatformBuilder
import app.game.shell.platform.settings.PlatformSettings
import app.sdk.registry.SdkRegistryFull
import com.evdetia.eltedor.platform.PlatformType

class HpoApkWzApplication : ElteDorApplication() {
    init {
        val platformBuilder = PlatformBuilder(PlatformType.HpoApkWz)
        platformBuilder.setSdkRegistry(SdkRegistryFull())
        platformBuilder.setSettings(PlatformSettings())
        configure(platformBuilder)
    }
}
