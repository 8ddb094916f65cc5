/*
 * AdvertiseContext implements it to confirm or reject the page request.
 */
package app.advertise

/**
 * Answers one advertise action: success with its data, or error.
 */
interface AdvertiseListener {
    fun onSuccess(data: Any?)

    fun onError(error: Any?)
}
