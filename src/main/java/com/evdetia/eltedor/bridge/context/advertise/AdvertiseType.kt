/*
 * Lists five ad formats: banner, interstitial, video, MRec and splash.
 */
package com.evdetia.eltedor.bridge.context.advertise

enum class AdvertiseType {
    BannerAd,
    InterstitialAd,
    VideoAd,
    MRecAd,
    SplashAd,
}
