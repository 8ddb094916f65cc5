/*
 * Banner lifecycle steps from Loaded through Close, plus Error.
 */
package com.evdetia.eltedor.bridge.context.advertise.banner

enum class BannerAdEvent {
    Loaded,
    Display,
    Clicked,
    Close,
    Error,
}
