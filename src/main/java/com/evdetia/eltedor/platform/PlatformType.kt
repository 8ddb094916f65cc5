/*
 * Holds Unknown and one named platform, and Unknown comes first with ordinal 0.
 */
package com.evdetia.eltedor.platform

/**
 * The platforms an app can be built for, named by the `platform` meta-data.
 */
enum class PlatformType {
	Unknown,
	HpoApkWz
}
