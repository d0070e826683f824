// Stand-in for the base library's com.android.base.application.AppInfo.
package com.android.base.application

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

/** Version and network facts about the running app and device. */
class AppInfo private constructor() {

    /** The installed version code. */
    fun getVersionCode(): Int {
        val app = BaseApp.instance()
        return app.packageManager.getPackageInfo(app.packageName, 0).longVersionCode.toInt()
    }

    /** The Android API level, e.g. "35". */
    fun getAndroidVersion(): String = Build.VERSION.SDK_INT.toString()

    /** "wifi", "mobile" or "none" for the active network. */
    @Suppress("DEPRECATION")
    fun getNetworkType(): String {
        val cm = BaseApp.instance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return "none"
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> "none"
        }
    }

    companion object {
        private val INSTANCE = AppInfo()

        fun getInstance(): AppInfo = INSTANCE
    }
}
