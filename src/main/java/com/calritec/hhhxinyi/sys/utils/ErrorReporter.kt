package com.calritec.hhhxinyi.sys.utils

import com.tencent.bugly.crashreport.CrashReport

/**
 * Sends a caught error to Bugly.
 */
object ErrorReporter {
    /** Never throws: when Bugly cannot take the report, the error is only printed. */
    fun report(throwable: Throwable) {
        try {
            // Catches Throwable, so no failure inside Bugly reaches the caller.
            CrashReport.postCatchedException(throwable)
        } catch (e: Throwable) {
            throwable.printStackTrace()
        }
    }
}
