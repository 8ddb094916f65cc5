/*
 * Exposes UMeng's settings as properties read anew on each access. Logging defaults to off, auto
 * page to on, and the report flag to the caller's value.
 */
package app.analytics.umeng

import app.params.ParamStore
import app.params.SdkConfigReader
import com.evdetia.eltedor.platform.PlatformType

/**
 * Reads UMeng's settings from the sdk config: the context, the platform name as channel, and the
 * app meta-data keys umeng.appkey, umeng.log, umeng.autoPage and umeng.report.
 */
class UMengConfig(configs: ParamStore?) : SdkConfigReader(configs) {

	val appKey: String
		get() = getString("umeng.appkey")

	/**
	 * A missing Common.Platform entry, or one that is not a PlatformType, gives the channel
	 * Unknown.
	 */
	val channel: String
		get() = (configs?.get("Common.Platform") as? PlatformType ?: PlatformType.Unknown).name

	val isLogEnabled: Boolean
		get() = getFlag("umeng.log", false)

	val isAutoPageMode: Boolean
		get() = getFlag("umeng.autoPage", true)

	fun isReportEnabled(default: Boolean): Boolean {
		return getFlag("umeng.report", default)
	}
}
