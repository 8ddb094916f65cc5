/*
 * Maps incoming ad event names to an ad type and a Display event, then passes that to registered
 * listeners. The optional constructor listener is added first, and others can be appended later
 * through addListener. handleAdEvent recognises five "...Display" names and forwards each with its
 * AdvertiseType to notifyListeners; any other name returns false without calling a listener.
 */
package com.evdetia.eltedor.bridge.context.advertise.utils

import android.util.Log
import app.eltedor.event.EventData
import com.evdetia.eltedor.bridge.context.advertise.AdvertiseType

open class AdvertiseEventsHandler(listener: AdvertiseEventListener? = null) {
    enum class AdvertiseEventType {
        Display,
    }

    interface AdvertiseEventListener {
        fun onAdvertiseEvent(advertiseType: AdvertiseType, eventType: AdvertiseEventType) : Boolean
    }

    private val listeners = mutableListOf<AdvertiseEventListener>()

    init {
        if (listener != null) {
            addListener(listener)
        }
    }

    fun addListener(listener: AdvertiseEventListener) {
        listeners.add(listener)
    }

    fun handleAdEvent(args: EventData) : Boolean {
        return when (args.eventName) {
            "VideoAdEvents.Display" -> notifyListeners(AdvertiseType.VideoAd, AdvertiseEventType.Display)
            "SplashAdvertiseEvents.Display" -> notifyListeners(AdvertiseType.SplashAd, AdvertiseEventType.Display)
            "MRecAdvertiseEvents.Display" -> notifyListeners(AdvertiseType.MRecAd, AdvertiseEventType.Display)
            "InterstitialAdvertiseEvents.Display" -> notifyListeners(AdvertiseType.InterstitialAd, AdvertiseEventType.Display)
            "BannerAdvertiseEvents.Display" -> notifyListeners(AdvertiseType.BannerAd, AdvertiseEventType.Display)
            else -> false
        }
    }

    /**
     * Every listener is called in registration order, and one that throws is logged and skipped,
     * so the rest still run.
     */
    open fun notifyListeners(advertiseType: AdvertiseType, advertiseEventType: AdvertiseEventType) : Boolean {
        var handledCount = 0

        listeners.forEach {
            try {
                val handled = it.onAdvertiseEvent(advertiseType, advertiseEventType)
                if (handled) {
                    ++handledCount
                }
            } catch (e: Exception) {
                Log.e(TAG, "onAdvertiseEvent: advertiseType=>[${advertiseType}], eventType=>[${advertiseEventType}]", e)
            }
        }

        // For example, listeners that return false, return true and then throw give a count of 1,
        // so the result is true; with no listeners the result is false.
        return (handledCount > 0)
    }

    companion object {
        private const val TAG = "AdvertiseEventsHandler"
    }
}
