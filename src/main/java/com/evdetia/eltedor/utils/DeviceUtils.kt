/*
 * Reads the secure ANDROID_ID through the application's content resolver on every access, and
 * gives an empty string when none comes back.
 */
package com.evdetia.eltedor.utils

import android.provider.Settings
import app.eltedor.ElteDorApplication

object DeviceUtils {
    /**
     * The device's ANDROID_ID.
     */
    val deviceId: String
        get() = Settings.Secure.getString(
            ElteDorApplication.Instance.contentResolver, Settings.Secure.ANDROID_ID
        ) ?: ""
}
