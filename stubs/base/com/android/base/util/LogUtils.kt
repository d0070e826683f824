// Stand-in for the base library's com.android.base.util.LogUtils.
package com.android.base.util

object LogUtils {
    private const val TAG = "LogUtils"

    /** One debug line made of all parts, separated by spaces. */
    fun log(vararg parts: Any?) {
        Logger.d(TAG, parts.joinToString(" "))
    }
}
