package app.analytics.umeng

import android.content.Context
import android.os.Bundle
import app.params.ParamStore
import com.evdetia.eltedor.exception.InvalidConfigException
import com.evdetia.eltedor.platform.PlatformType

/**
 * Reads UMeng's settings from the sdk config: the context, the platform name as channel, and the
 * app meta-data keys umeng.appkey, umeng.log, umeng.autoPage and umeng.report.
 */
class UMengConfig(private val configs: ParamStore?) {

	private val metaData = configs?.get("Common.MetaData") as? Bundle

	val appKey: String
		get() = metaData?.get("umeng.appkey")?.toString() ?: ""

	val context: Context
		@Throws(InvalidConfigException::class)
		get() = configs?.get("Common.Context") as? Context
			?: throw InvalidConfigException("no context in sdk config")

	val channel: String
		get() = (configs?.get("Common.Platform") as? PlatformType ?: PlatformType.Unknown).name

	val isLogEnabled: Boolean
		get() = flag("umeng.log", false)

	val isAutoPageMode: Boolean
		get() = flag("umeng.autoPage", true)

	fun isReportEnabled(default: Boolean): Boolean {
		return flag("umeng.report", default)
	}

	private fun flag(key: String, default: Boolean): Boolean {
		return metaData?.get(key)?.toString()?.toBooleanStrictOrNull() ?: default
	}
}
