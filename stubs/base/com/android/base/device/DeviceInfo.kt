// Stand-in for the base library's com.android.base.device.DeviceInfo.
package com.android.base.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.NetworkInterface

/**
 * Device identifiers: IMEI (only with the phone permission), Android ID and the MAC address.
 */
object DeviceInfo {
    /** Set by [initImei]; "" when not readable. */
    var imei: String = ""
        private set

    /** Set by [initAndroidId]; "" when not readable. */
    var androidId: String = ""
        private set

    /**
     * The MAC address of wlan0, else of the first other non-loopback interface that has one,
     * as "AA:BB:CC:DD:EE:FF"; "" when none is readable.
     */
    fun getMac(): String {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()?.toList() ?: return ""
            val candidates = interfaces.filter { !it.isLoopback && it.hardwareAddress?.isNotEmpty() == true }
            val chosen = candidates.firstOrNull { it.name == "wlan0" } ?: candidates.firstOrNull() ?: return ""
            chosen.hardwareAddress.joinToString(":") { String.format("%02X", it) }
        } catch (e: Exception) {
            ""
        }
    }

    /** Reads the IMEI when [granted] and READ_PHONE_STATE is held; otherwise it is "". */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun initImei(context: Context, granted: Boolean) {
        imei = if (granted &&
            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        ) {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                tm.imei ?: ""
            } catch (e: Exception) {
                // From Android 10 ordinary apps may not read the IMEI.
                ""
            }
        } else {
            ""
        }
    }

    @SuppressLint("HardwareIds")
    fun initAndroidId(context: Context) {
        androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
