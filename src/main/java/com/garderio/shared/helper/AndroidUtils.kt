/*
 * Derives device identifiers from ANDROID_ID and packs them, with the device name, OS version and
 * a screen-type resource, into a DeviceInfo.
 */
package com.garderio.shared.helper

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.garderio.data.request.DeviceInfo

object AndroidUtils {

    fun getAndroidDeviceID(context: Context):String {
        val string = StringBuilder(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
        // Left-pads with zeros to 16 characters, e.g. "1a2b3c" becomes "00000000001a2b3c"; longer
        // IDs are kept whole.
        while (string.length < 16) {
            string.insert(0, "0")
        }
        return string.toString()
    }

    fun getAndroidDeviceUUIDv4(context: Context): String {
        val androidDeviceId = getAndroidDeviceID(context)
        // Cuts the padded ID into UUID-shaped groups: "0123456789abcdef" gives
        // "01234567-89ab-cdef-0123-456789abcdef", with the fourth group repeating the first four
        // characters.
        val part1 = androidDeviceId.substring(0, 8)
        val part2 = androidDeviceId.substring(8, 12)
        val part3 = androidDeviceId.substring(12, 16)
        val part4 = part1.substring(0, 4)
        val part5 = androidDeviceId.substring(4)
        return "$part1-$part2-$part3-$part4-$part5"
    }

    fun makeDeviceInfo(context: Context):DeviceInfo {
        val deviceId = getAndroidDeviceUUIDv4(context)
        // From API 25 the device name setting is read; older versions fall back to the model name.
        val name = if (Build.VERSION.SDK_INT >= 25)
            Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
        else Build.MODEL

        val vos = Build.VERSION.RELEASE
        val deviceType = context.getString(com.garderio.shared.R.string.screen_type)

        return DeviceInfo(deviceId, name, "android", deviceType, vos)
    }
}
