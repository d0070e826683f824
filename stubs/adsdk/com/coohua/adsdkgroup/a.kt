// Stand-in for the unavailable Coohua ad SDK's obfuscated entry com.coohua.adsdkgroup.a.
package com.coohua.adsdkgroup

import com.coohua.adsdkgroup.config.AdSdkLog

/** [G] tells the SDK that no OAID can be read on this device. */
object a {
    @JvmStatic
    fun G() {
        AdSdkLog.d("oaid unavailable")
    }
}
