// Stand-in for the base library's com.android.base.utils.ReportUtils (crash-report tags).
package com.android.base.utils

import com.android.base.application.BaseApp
import com.tencent.bugly.crashreport.CrashReport

object ReportUtils {
    /** Attaches a key/value to later Bugly crash reports. */
    fun setUserTag(key: String, value: String) {
        CrashReport.putUserData(BaseApp.instance(), key, value)
    }
}
