// Stand-in for the base library's com.android.base.util.LogUtil.
package com.android.base.util

object LogUtil {
    private const val TAG = "LogUtil"

    fun debug(msg: Any?) {
        Logger.d(TAG, msg)
    }

    fun info(msg: Any?) {
        Logger.i(TAG, msg)
    }

    fun log(msg: Any?) {
        debug(msg)
    }
}
