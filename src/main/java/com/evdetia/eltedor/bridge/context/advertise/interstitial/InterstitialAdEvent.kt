/*
 * Interstitial steps from Requested through Closed, with Error for failures.
 */
package com.evdetia.eltedor.bridge.context.advertise.interstitial

enum class InterstitialAdEvent {
    Requested,
    Loaded,
    Displayed,
    Clicked,
    Closed,
    Error,
}
