// Stand-in for the unavailable Coohua ad SDK's com.coohua.adsdkgroup.config.AdSdkLog.
package com.coohua.adsdkgroup.config

import android.util.Log

/** The SDK's log switch: while [enabled], the SDK logs under the tag "AdSdk". */
object AdSdkLog {
    @JvmStatic
    var enabled: Boolean = false

    @JvmStatic
    fun d(msg: String) {
        if (enabled) Log.d("AdSdk", msg)
    }
}
