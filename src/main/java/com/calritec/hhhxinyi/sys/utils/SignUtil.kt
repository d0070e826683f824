package com.calritec.hhhxinyi.sys.utils

import com.calritec.hhhxinyi.bus.function.helper.RequestSigner

/**
 * Request signs for the ad reports.
 */
object SignUtil {
    /** Signs [num] with the current time in seconds through [RequestSigner]. */
    fun createSign(num: Int): String {
        // Whole seconds as a decimal string, e.g. 1700000000123 ms gives "1700000000".
        return RequestSigner.sign(num.toString(), (System.currentTimeMillis() / 1000).toString())
    }
}
