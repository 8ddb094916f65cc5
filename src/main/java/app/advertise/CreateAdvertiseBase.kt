/*
 * Adds the createAdvertise bridge action to an advertise context and passes all other actions to
 * the base context. The invoke name picks an existing advertise, which must be an
 * AdvertiseFactory. The request parameters supply the new advertise's type and its config object.
 */
package app.advertise

import android.util.Log
import app.bridge.context.BridgeResponse
import app.eltedor.params.AdParams
import app.inspect.BridgeRequest

/**
 * 负责动态创建广告
 */
abstract class CreateAdvertiseBase : AdvertiseContext() {
	companion object {
		const val CREATE_ADVERTISE_ACTION = "createAdvertise"
	}

	@Suppress("IMPLICIT_CAST_TO_ANY")
	override fun invokeBridgeAction(invokeName: String, invokeAction: String, request: BridgeRequest): BridgeResponse {
		return when (invokeAction) {
			CREATE_ADVERTISE_ACTION -> {
				createAdvertise(invokeName, request)
			}
			else -> super.invokeBridgeAction(invokeName, invokeAction, request)
		}
	}

	/**
	 * Every failure, including a thrown exception, comes back as a BridgeResponse, so callers
	 * never see an exception from here.
	 */
	private fun createAdvertise(advertiseType: String, request: BridgeRequest): BridgeResponse {
		try {
			if (advertiseType.isEmpty()) {
				return BridgeResponse.error("invalid params. no type! request=>[$request]")
			}

			val advertise = findAdvertise(advertiseType)
			if (advertise !is AdvertiseFactory) {
				return BridgeResponse.error("cannot create new advertise of type=>[$advertiseType]")
			}

			val adParams = AdParams()
			adParams.setParameters(request.parameters)

			// The lookup uses the invoke name, but the new advertise's type comes from the
			// parameters, so the two may differ.
			val targetType = adParams.getType()
			if (targetType.isEmpty()) {
				return BridgeResponse.error("[$advertiseType] target type NOT specified! params=>[${request.parameters}]")
			}

			val config = adParams.getJSONObject("config")
			return if (config != null) {
				val newAd = advertise.createAdvertise(targetType, config)
				// Success returns only true; the new advertise object itself is not returned to
				// the caller.
				if (newAd != null) {
					Log.i("BaseResponseClient", "onCreateAdvertise: create new advertise success! type=>[$advertiseType]")
					BridgeResponse.success(true)
				} else {
					BridgeResponse.error("create new advertise fail! type=>[${advertiseType}], params=>[$adParams]")
				}
			} else {
				BridgeResponse.error("type config NOT specified! params=>[${request.parameters}]")
			}
		} catch (e: Exception) {
			Log.e("BaseResponseClient", "onCreateAdvertise: request=>[$request]", e)
			return BridgeResponse.exception(e.message ?: "create advertise error. request=>[$request]")
		}
	}
}
