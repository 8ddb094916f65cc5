/*
 * Turns a config string of the form "source:unitId" into a request object, using the creator
 * registered under the source part. Creators must be registered through registerCreator before
 * createMediaRequestInfo is called. The map is shared process-wide, and a later creator with the
 * same key replaces the earlier one. Each failure path, including any thrown exception, logs and
 * returns null.
 */
package app.ads.topon.media

import android.util.Log
import app.ads.topon.media.creator.MediaRequestCreator
import app.params.ActivityInitializer
import f.c.c.b.k

object TopOnMediaRequestFactory {

	private const val TAG = "TopOnMRFactory"

	private val creators = HashMap<String, MediaRequestCreator>()

	fun registerCreator(creator: MediaRequestCreator) {
		creators[creator.key] = creator
	}

	private const val MEDIA_REQUEST_CONFIG_KEY = "topon.splash.mediaRequestConfig"

	fun createMediaRequestInfo(sdkConfigs: ActivityInitializer): k? {

		try {
			val mediaInfoConfig = sdkConfigs.getString(MEDIA_REQUEST_CONFIG_KEY)

			if (mediaInfoConfig.isEmpty()) {
				Log.d(TAG, "createMediaRequestInfoFromConfig: no media request config!")
				return null
			}

			// For "abc:123:x" the parts are abc, 123 and x; only the first two are read, so extra
			// segments are ignored.
			val infos = mediaInfoConfig.split(":")
			if (infos.size < 2) {
				Log.w(TAG, "createMediaRequestInfoFromConfig: invalid media request config format! config=>[$mediaInfoConfig]")
				return null
			}

			val mediaSource = infos[0]
			val creator = creators[mediaSource]
			if (creator == null) {
				Log.w(TAG, "createMediaRequestInfoFromConfig: unknown media source => [$mediaSource], config=>[$mediaInfoConfig]")
				return null
			}

			val mediaUnitId = infos[1]
			val mediaRequestInfo = creator.create(mediaUnitId)
			if (mediaRequestInfo == null) {
				Log.e(TAG, "createMediaRequestInfoFromConfig: create media request info fail! mediaSource => [$mediaSource], config => [$mediaInfoConfig]")
				return null
			}

			return mediaRequestInfo
		} catch (e: Exception) {
			Log.e(TAG, "createMediaRequestInfoFromConfig: attributes=>[$sdkConfigs]", e)
			return null
		}
	}
}
